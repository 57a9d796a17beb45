/*
 * Resends the stored profile insertion from the error dialog's positive button, first resetting
 * the activity's selected index, the failed-attempt count, to zero.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

class InsertRetryListener implements View.OnClickListener {
	
	final ProfileFragment fragment;
	
	InsertRetryListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.activity.setSelectedIndex(0);
		fragment.activity.showCancelableLoading(fragment.activity.getConnection().insertProfile(fragment.profile));
	}
	
}
