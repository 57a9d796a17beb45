package com.zallalio.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
	final Activity activity;
	final String message;

	ToastRunnable(Activity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		// The toast keeps the activity it was first created with; later calls only change its
		// text.
		if (ToastUtils.toast == null)
			ToastUtils.toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
		else
			ToastUtils.toast.setText(message);

		try {
			View v = ToastUtils.toast.getView();
			// show is skipped while the toast is on screen, so the new text appears in place. A
			// toast without a view of its own is shown by the system.
			if (v == null || !v.isShown())
				ToastUtils.toast.show();
		} catch (Exception e) {
		}
	}
}
