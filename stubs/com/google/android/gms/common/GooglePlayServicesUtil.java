// Stands in for Play services' GooglePlayServicesUtil: reports the services present, as on a device that has them.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Checks for Google Play services. The services count as present and up to date.
 */
public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	/**
	 * @return ConnectionResult.SUCCESS, as the services are present
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/**
	 * @return whether the user can mend the given result by installing, updating or enabling
	 *         the services
	 */
	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING
				|| errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| errorCode == ConnectionResult.SERVICE_DISABLED
				|| errorCode == ConnectionResult.SERVICE_INVALID;
	}

	/**
	 * Builds a dialog telling of the given result; cancelling it reaches cancelListener.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
			DialogInterface.OnCancelListener cancelListener) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services error " + errorCode)
				.setOnCancelListener(cancelListener)
				.create();
	}
}
