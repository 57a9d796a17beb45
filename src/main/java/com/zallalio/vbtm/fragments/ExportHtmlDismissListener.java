package com.zallalio.vbtm.fragments;

import android.content.DialogInterface;

class ExportHtmlDismissListener implements DialogInterface.OnDismissListener {
    final ExportGroupsHtmlTask parent;

    ExportHtmlDismissListener(ExportGroupsHtmlTask parent) {
        this.parent = parent;
    }

    /**
     * Hides loading once the preview closes. The file stays for a share that is under way; the
     * share chooser's return (request 311) deletes it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        parent.host.activity.showLoading(false);
    }
}
