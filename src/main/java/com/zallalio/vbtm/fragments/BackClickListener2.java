/*
 * Handles clicks on the audience tournament list screen. Only the back button reacts, passing the
 * click to the hosting activity's back handling, and other view ids are ignored.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.utils.ClickListener;
import com.zallalio.vbtm.R;

class BackClickListener2 extends ClickListener {
	
	final TournamentsFragment2 fragment;
	
	BackClickListener2(TournamentsFragment2 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.btBack:
				fragment.activity.onBackPressed();
				break;
		}
		
	}

}
