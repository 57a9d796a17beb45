/*
 * Routes the tournament editor's back and next buttons: back goes to the previous screen, and next
 * saves the tournament and then continues with TournamentSaveTask.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.utils.ClickListener;
import com.zallalio.vbtm.R;

class TournamentEditorClickListener extends ClickListener {

    final TournamentEditorFragment fragment;

    TournamentEditorClickListener(TournamentEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View v) {

        switch (v.getId()) {
            case R.id.btBack:

                fragment.activity.onBackPressed();

                break;

            case R.id.btNext:

                // The task runs only after saveTournament passes validation and SaveCallback
                // claims the fragment.
                fragment.saveTournament(new TournamentSaveTask(this));

                break;
        }

    }

}
