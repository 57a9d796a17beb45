/*
 * Handles the winner screen's buttons: back goes to the previous screen, and finish saves the
 * tournament with a FinishCallback that returns to the lobby.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.utils.ClickListener;
import com.zallalio.vbtm.R;

class WinnerClickListener extends ClickListener {

    final WinnerFragment fragment;

    WinnerClickListener(WinnerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View v) {

        switch (v.getId()) {
            case R.id.btBack:

                fragment.activity.onBackPressed();

                break;

            case R.id.btFinish:

                // The lobby is shown only after the save publishes through FinishCallback, not
                // directly on click.
                fragment.activity.saveTournament(fragment.activity.getTournament(), fragment.activity.isChallenge(), new FinishCallback(this));

                break;
        }

    }

}
