/*
 * Routes clicks from the TeamsFragment toolbar and buttons by view id: back, inserting a new child
 * entry, and opening the sort, logo path and weight info dialogs.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.utils.BitmapUtils;
import com.zallalio.utils.ClickListener;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.database.ImagesDbContract.TeamEntry;

class ToolbarClickListener2 extends ClickListener {

	final TeamsFragment owner;

	ToolbarClickListener2(TeamsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			owner.activity.onBackPressed();
			break;
		case R.id.btInsert:
			if (owner.tryClaim()) {
				// Raises level before showing the editor for a new entry built from the open
				// folder, selectedTeam.
				owner.level++;
				owner.activity.setTeamEntry(new TeamEntry(owner.selectedTeam));
				owner.activity.showFragment(ParticipantEditorFragment.newInstance());
			}
			break;
		case R.id.ivSort:
			// Each dialog opens only when not already showing, so double taps do not stack it.
			if (!owner.sortDialog.isShowing()) {
				owner.sortDialog.show();
			}
			break;
		case R.id.ivSettings:
			if (!owner.logoPathDialog.isShowing()) {
				// The field is prefilled with the current cache path.
				owner.logoPathDialog.getInputField().setText(BitmapUtils.getCachePath());
				owner.logoPathDialog.show();
			}
			break;
		case R.id.btInfoWeight:
			if (!owner.infoDialog.isShowing()) {
				owner.infoDialog.setMessage(R.string.info_ranking_value_and_logo);
				owner.infoDialog.show();
			}
			break;
		}

	}

}
