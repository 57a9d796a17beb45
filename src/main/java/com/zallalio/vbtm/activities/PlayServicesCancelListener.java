/*
 * Handles cancellation of a dialog by showing the Google Play services install message as a toast
 * and then finishing the activity.
 */
package com.zallalio.vbtm.activities;

import android.content.DialogInterface;

import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;

class PlayServicesCancelListener implements DialogInterface.OnCancelListener {

	final BaseActivity activity;

	PlayServicesCancelListener( BaseActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onCancel( DialogInterface dialog ) {

		ToastUtils.showToast( activity.getActivity(), R.string.common_google_play_services_install_text_phone );

		activity.finish();
	}

}
