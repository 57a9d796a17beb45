/*
 * Installed by the HTML export task as the preview dialog's cancel listener; it reaches the
 * activity and the exported file through that task.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

class ExportHtmlCloseListener implements View.OnClickListener {
    final ExportGroupsHtmlTask parent;

    ExportHtmlCloseListener(ExportGroupsHtmlTask parent) {
        this.parent = parent;
    }

    /**
     * Cancel hides loading and deletes the export.
     */
    @Override
    public void onClick(View v) {
        parent.host.activity.showLoading(false);
        parent.exportFile.delete();
    }
}
