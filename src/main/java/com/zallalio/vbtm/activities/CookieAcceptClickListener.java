/*
 * Records acceptance by setting the Preferences cookie flag to true on each click, through the
 * onViewClick hook of the shared ClickListener base.
 */
package com.zallalio.vbtm.activities;

import android.view.View;

import com.zallalio.utils.ClickListener;
import com.zallalio.utils.preferences.Preferences;

class CookieAcceptClickListener extends ClickListener {

	final BaseActivity activity;

	CookieAcceptClickListener( BaseActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onViewClick( View view ) {

		Preferences.setCookie( true );
	}

}
