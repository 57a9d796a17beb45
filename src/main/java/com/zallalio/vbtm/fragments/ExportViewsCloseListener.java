/*
 * Cancel handler of the view-export preview dialog; it only hides the activity's loading
 * indicator, because there is no file to delete.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

class ExportViewsCloseListener implements View.OnClickListener {
    final ExportViewsTask parent;

    ExportViewsCloseListener(ExportViewsTask parent) {
        this.parent = parent;

    }

    @Override
    public void onClick(View v) {
        parent.host.activity.showLoading(false);
    }
}
