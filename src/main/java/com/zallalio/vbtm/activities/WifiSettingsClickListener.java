/*
 * Opens the system Wi-Fi settings screen when clicked, leaving the downloader activity underneath.
 */
package com.zallalio.vbtm.activities;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class WifiSettingsClickListener implements View.OnClickListener {

	final XAPKDownloaderActivity activity;

	WifiSettingsClickListener( XAPKDownloaderActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onClick( View view ) {

		activity.startActivity( new Intent( Settings.ACTION_WIFI_SETTINGS ) );
	}

}
