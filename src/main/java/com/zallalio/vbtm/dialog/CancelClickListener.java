/*
 * Dismisses the preview dialog on a cancel click, then passes the same view to the wrapped
 * listener when one was given.
 */
package com.zallalio.vbtm.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final PreviewDialog dialog;
	final View.OnClickListener listener;
	
	public CancelClickListener(PreviewDialog dialog, View.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();

		if (listener != null) {
			listener.onClick(v);
		}

	}

}
