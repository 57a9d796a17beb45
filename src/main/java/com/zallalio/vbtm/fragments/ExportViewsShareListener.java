/*
 * Share handler of the view-export preview. It tracks the share and renders the preview's views to
 * images through BitmapUtils.exportViews. It then hands the resulting URIs to the activity's image
 * share and hides loading.
 */
package com.zallalio.vbtm.fragments;

import android.net.Uri;
import android.view.View;

import com.zallalio.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

class ExportViewsShareListener implements View.OnClickListener {
    final ExportViewsTask parent;
    /**
     * The same list the task got from buildExportPages and gave to the preview dialog.
     */
    final List views;

    ExportViewsShareListener(ExportViewsTask parent, List views) {
        this.parent = parent;
        this.views = views;
    }

    @Override
    public void onClick(View v) {
        parent.host.activity.trackScreen("/Share/Groups/" + parent.host.activity.getTournament().getName());
        ArrayList<Uri> uris = BitmapUtils.exportViews(views, true, false);
        parent.host.activity.shareImages(uris);
        parent.host.activity.showLoading(false);
    }
}
