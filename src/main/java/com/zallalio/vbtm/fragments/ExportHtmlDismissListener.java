package com.zallalio.vbtm.fragments;

import android.content.DialogInterface;

class ExportHtmlDismissListener implements DialogInterface.OnDismissListener {
    final ExportGroupsHtmlTask parent;

    ExportHtmlDismissListener(ExportGroupsHtmlTask parent) {
        this.parent = parent;
    }

    /**
     * Hides loading and removes the exported file once the preview closes.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        parent.host.activity.showLoading(false);
        parent.exportFile.delete();
    }
}
