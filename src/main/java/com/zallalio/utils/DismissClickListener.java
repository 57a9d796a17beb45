package com.zallalio.utils;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog, then forwards the click to the listener.
 */
public final class DismissClickListener implements View.OnClickListener {

	final Dialog dialog;
	final View.OnClickListener listener;

	public DismissClickListener(Dialog dialog, View.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismisses before calling the listener, which may be null.
		dialog.dismiss();

		if (listener != null) {
			listener.onClick(v);
		}
	}

}
