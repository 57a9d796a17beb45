package com.zallalio.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtils {
	/**
	 * One shared toast, so a new message replaces the text instead of stacking toasts.
	 */
	static Toast toast;

	public static void showToast(Activity activity, int resId) {
		// A resId of 0 or below is ignored.
		if (resId > 0)
			showToast(activity, activity.getString(resId));
	}

	public static void showToast(Activity activity, String message) {
		if (!CommonUtils.isEmptyString(message))
			activity.runOnUiThread(new ToastRunnable(activity, message));
	}

}
