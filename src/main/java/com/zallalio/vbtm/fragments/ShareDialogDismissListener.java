/*
 * Hides the activity's loading indicator once the dialog it is attached to is dismissed, by any
 * means.
 */
package com.zallalio.vbtm.fragments;

import android.content.DialogInterface;

class ShareDialogDismissListener implements DialogInterface.OnDismissListener {

	final PreliminariesFragment owner;

	ShareDialogDismissListener(PreliminariesFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.activity.showLoading(false);
	}

}
