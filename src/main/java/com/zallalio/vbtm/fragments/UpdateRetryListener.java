/*
 * Resends the stored profile update from the error dialog's positive button, first resetting the
 * activity's selected index, the failed-attempt count, to zero.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

class UpdateRetryListener implements View.OnClickListener {
	
	final ProfileFragment fragment;
	
	UpdateRetryListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.activity.setSelectedIndex(0);
		fragment.activity.showCancelableLoading(fragment.activity.getConnection().updateProfile(fragment.profile));
	}
	
}
