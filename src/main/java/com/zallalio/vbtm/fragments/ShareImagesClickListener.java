/*
 * Shares the export preview pages as images. The share is tracked and the preview views are
 * rendered to files by BitmapUtils.exportViews. Their URIs go to the activity's image share, and
 * the loading indicator is then hidden.
 */
package com.zallalio.vbtm.fragments;

import android.net.Uri;
import android.view.View;

import com.zallalio.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

class ShareImagesClickListener implements View.OnClickListener {

	final ExportTask task;
	final List<View> views;

	ShareImagesClickListener(ExportTask task, List<View> views) {
		this.task = task;
		this.views = views;
	}

	@Override
	public void onClick(View v) {
		task.owner.activity.trackScreen("/Share/Preliminaries/" + task.owner.activity.getTournament().getName());
		ArrayList<Uri> fileUris = BitmapUtils.exportViews(views, true, false);
		task.owner.activity.shareImages(fileUris);
		task.owner.activity.showLoading(false);
	}

}
