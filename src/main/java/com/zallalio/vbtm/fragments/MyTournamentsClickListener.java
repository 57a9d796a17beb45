/*
 * Handles the back and insert buttons of the user's tournament list. Insert starts a blank
 * tournament in editor mode with no stage and opens the tournament editor.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.utils.ClickListener;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.Tournament;

class MyTournamentsClickListener extends ClickListener {
	
	final MyTournamentsFragment fragment;
	
	MyTournamentsClickListener(MyTournamentsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.btBack:
				fragment.activity.onBackPressed();
				break;
				
			case R.id.btInsert:
				// When tryClaim returns false the click is dropped before any activity state
				// changes.
				if (!fragment.tryClaim()) return;
				
				fragment.activity.setTournament(new Tournament());
				// Clearing the stage keeps the editor from showing a stage left over from a
				// previously opened tournament.
				fragment.activity.setStage((Stage) null);
				fragment.activity.setEditor(true);
				
				fragment.activity.showFragment(TournamentEditorFragment.newInstance());
				break;
		}
		
	}

}
