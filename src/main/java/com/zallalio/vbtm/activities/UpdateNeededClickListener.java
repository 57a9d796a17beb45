/*
 * Click handler that opens this package's store page through a market URI, and shows a toast when
 * no app can open that link.
 */
package com.zallalio.vbtm.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zallalio.utils.ClickListener;
import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;

class UpdateNeededClickListener extends ClickListener {

	final BaseActivity activity;

	UpdateNeededClickListener( BaseActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onViewClick( View view ) {

		// Opens this app's page in the store, where the update can be installed.
		try {

			// The id is read from the running package, so the link follows the package the app is
			// installed under.
			activity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + activity.getPackageName() ) ) );
		}
		catch( ActivityNotFoundException e ) {

			ToastUtils.showToast( activity.getActivity(), R.string.no_activity_found );
		}
	}

}
