package com.zallalio.vbtm.fragments;

import android.net.Uri;
import android.view.View;

import com.zallalio.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Share button of the export preview: it logs a screen, renders the held views to image files
 * through BitmapUtils, shares the resulting URIs and hides the loading indicator.
 */
class ShareListener implements View.OnClickListener {

	final ExportTask2 owner;
	final List views;

	ShareListener(ExportTask2 owner, List views) {
		this.owner = owner;
		this.views = views;
	}

	public void onClick(View v) {
		owner.owner.activity.trackScreen("/Share/DoubleElimination/" + owner.owner.activity.getTournament().getName());
		ArrayList<Uri> files = BitmapUtils.exportViews(views, true, false);
		owner.owner.activity.shareImages(files);
		owner.owner.activity.showLoading(false);
	}

}
