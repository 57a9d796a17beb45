/*
 * Dismiss handler of the view-export preview dialog; it hides the loading indicator when the
 * dialog is dismissed, as the cancel and share handlers also do.
 */
package com.zallalio.vbtm.fragments;

import android.content.DialogInterface;

class ExportViewsDismissListener implements DialogInterface.OnDismissListener {
    final ExportViewsTask parent;

    ExportViewsDismissListener(ExportViewsTask parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        parent.host.activity.showLoading(false);
    }
}
