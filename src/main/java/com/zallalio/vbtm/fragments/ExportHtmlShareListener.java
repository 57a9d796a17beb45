package com.zallalio.vbtm.fragments;

import android.net.Uri;
import android.view.View;

import com.zallalio.utils.fileprovider.FileProvider;

class ExportHtmlShareListener implements View.OnClickListener {
    final ExportGroupsHtmlTask parent;

    ExportHtmlShareListener(ExportGroupsHtmlTask parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.host.activity.trackScreen("/Share/Groups/" + parent.host.activity.getTournament().getName());
        // Shared through a content URI under the package's ".fileprovider" authority. The file
        // isn't deleted here; the chooser's return (request 311) does that.
        Uri uri = FileProvider.getUriForFile(parent.host.activity.getPackageName() + ".fileprovider", parent.exportFile);
        parent.host.activity.shareFile(uri, "text/html");
        parent.host.activity.showLoading(false);
    }
}
