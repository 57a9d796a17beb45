/*
 * Sends clicks on the back button of the shared tournaments screen to the activity's back
 * handling; clicks on any other view id do nothing.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.utils.ClickListener;
import com.zallalio.vbtm.R;

class BackButtonClickListener extends ClickListener {

	final TournamentsFragment fragment;

	BackButtonClickListener(TournamentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.btBack:
			fragment.activity.onBackPressed();
			break;
		}
	}
}
