/*
 * Builds the groups fragment's export pages off the UI thread and shows them in a PreviewDialog.
 * onPreExecute shows loading and tracks the export. onPostExecute shows an error toast and hides
 * loading when the result is null. Otherwise it opens the preview with dismiss, cancel and share
 * listeners, which hide the loading indicator later.
 */
package com.zallalio.vbtm.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.dialog.PreviewDialog;

import java.util.List;

/**
 * Helper class to generate views for both standings and matches tables
 */
class ExportViewsTask extends AsyncTask<Void, Void, List<View>> {
    final GroupsFragment host;

    ExportViewsTask(GroupsFragment host) {
        this.host = host;
    }

    @Override
    protected void onPreExecute() {
        host.activity.showLoading(true);
        host.activity.trackScreen("/Export/Groups/" + host.activity.getTournament().getName());
    }

    @Override
    protected List<View> doInBackground(Void... params) {
        // buildExportPages runs on the background thread; a null return is treated as failure.
        return host.buildExportPages();
    }

    @Override
    protected void onPostExecute(List<View> result) {
        showExportDialog(result);
    }

    protected void showExportDialog(List<View> result) {
        if (result == null) {
            ToastUtils.showToast(host.activity, R.string.export_error);
            host.activity.showLoading(false);
        } else {
            PreviewDialog dlg = new PreviewDialog(host.activity, result);
            dlg.setOnDismissListener(new ExportViewsDismissListener(this));
            dlg.setCancelListener(new ExportViewsCloseListener(this));
            dlg.setShareListener(new ExportViewsShareListener(this, result));
            dlg.show();
        }
    }
}
