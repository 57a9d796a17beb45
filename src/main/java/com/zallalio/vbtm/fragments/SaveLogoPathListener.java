/*
 * Validates the folder typed in the logo path dialog, stores it as the logo cache path and closes
 * the dialog only when the path is accepted.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.utils.BitmapUtils;
import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;

import java.io.File;

class SaveLogoPathListener implements View.OnClickListener {

	final TeamsFragment owner;

	SaveLogoPathListener(TeamsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String tmpPath = owner.logoPathDialog.getInputField().getText().toString().trim();
		if (CommonUtils.isEmptyString(tmpPath)) {
			ToastUtils.showToast(owner.activity,
					owner.activity.getString(R.string.field_empty, owner.activity.getString(R.string.default_logo_path)));
		} else {
			String path = null;
			try {
				// Canonical form resolves parts such as ".."; an I/O error from it lands in the
				// catch and is shown as an invalid path.
				File file = new File(tmpPath).getCanonicalFile();
				// Rejected when the path exists but is a file or not writable, or is missing and
				// cannot be created; a missing folder is created here as a side effect.
				if ((file.exists() && (!file.isDirectory() || !file.canWrite())) || (!file.exists() && !file.mkdirs())) {
					ToastUtils.showToast(owner.activity, R.string.directory_not_writable);
					return;
				}
				path = file.getAbsolutePath();
				if (!path.endsWith(File.separator)) {
					path += File.separator;
				}
			} catch (Exception e) {
				ToastUtils.showToast(owner.activity, owner.activity.getString(R.string.field_invalid,
						owner.activity.getString(R.string.default_logo_path), owner.activity.getString(R.string.field_type_path)));
				return;
			}
			// Reached only with an accepted path ending in a separator, since every failing branch
			// returns after a toast.
			BitmapUtils.setCachePath(path);
			owner.logoPathDialog.dismiss();
		}
	}
	
}
