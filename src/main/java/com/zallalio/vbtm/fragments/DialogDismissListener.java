/*
 * Hides the activity's loading indicator whenever the dialog it is attached to is dismissed,
 * however it was dismissed.
 */
package com.zallalio.vbtm.fragments;

import android.content.DialogInterface;

class DialogDismissListener implements
		android.content.DialogInterface.OnDismissListener {

	final PreliminariesFragment2 fragment;

	DialogDismissListener(PreliminariesFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.fragment.activity.showLoading(false);
	}
}
