/*
 * Opens a tapped tournament from the user's list. After a successful claim it asks the activity to
 * load the tournament with two callbacks. CopyAndSelectStageCallback installs the copy with its
 * first stage, and StageCheckCallback chooses the next screen.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.model.Tournament;

class MyTournamentsItemClickListener implements OnItemClickListener {
	
	final MyTournamentsFragment fragment;
	
	MyTournamentsItemClickListener(MyTournamentsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if (!fragment.tryClaim()) return;
		
		final Tournament copyTournament = fragment.adapter.getTournament(position);
        
        Notifier copyAndSelectStage = new CopyAndSelectStageCallback(this);
        Notifier stageCheckCallback = new StageCheckCallback(this);
        
        // StageCheckCallback reads activity.getStage(), which CopyAndSelectStageCallback sets, so
        // the load has to publish the callbacks in the order given here.
        fragment.activity.loadTournament(copyTournament, fragment.activity.isChallenge(), copyAndSelectStage, stageCheckCallback);
	}
}
