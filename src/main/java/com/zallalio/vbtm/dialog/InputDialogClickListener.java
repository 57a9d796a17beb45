/*
 * Forwards an input dialog's action button click to the caller's listener when one is set, and the
 * dialog itself stays open.
 */
package com.zallalio.vbtm.dialog;

import android.view.View;

class InputDialogClickListener implements View.OnClickListener {

	
	final InputDialog dialog;
	final View.OnClickListener listener;
	
	InputDialogClickListener(InputDialog dialog, View.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}
	
	
	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}
	}

}
