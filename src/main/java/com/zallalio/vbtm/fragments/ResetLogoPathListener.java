/*
 * Points the logo cache back at the app's image cache directory when the reset button of the logo
 * path dialog is pressed.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.utils.BitmapUtils;
import com.zallalio.utils.StorageUtils;

import java.io.File;

class ResetLogoPathListener implements View.OnClickListener {


	final TeamsFragment owner;

	ResetLogoPathListener(TeamsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String path = StorageUtils.getImageCacheDir(owner.activity).getAbsolutePath();
		// Stored with a trailing separator, as SaveLogoPathListener also does.
		if (!path.endsWith(File.separator)) {
			path += File.separator;
		}
		BitmapUtils.setCachePath(path);
	}
	
}
