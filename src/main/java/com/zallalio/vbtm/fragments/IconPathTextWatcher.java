/*
 * Refreshes the participant editor's icon path label on every change to the name field, because
 * that path is built from the stripped participant name.
 */
package com.zallalio.vbtm.fragments;

import android.text.Editable;
import android.text.TextWatcher;

class IconPathTextWatcher implements TextWatcher {
	
	final ParticipantEditorFragment fragment;
	
	IconPathTextWatcher(ParticipantEditorFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		fragment.updateIconPath();
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}
}
