/*
 * Notifier handed to the activity's save from the winner screen: once the save publishes, it
 * clears the current tournament and replaces the screen with the lobby.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.model.Tournament;

class FinishCallback implements Notifier {

    final WinnerClickListener clickListener;

    FinishCallback(WinnerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void publish(Object... data) {

        // If the fragment cannot be claimed, the notification is ignored and the tournament stays
        // set.
        if (clickListener.fragment.tryClaim()) {
            clickListener.fragment.activity.setTournament((Tournament) null);
            clickListener.fragment.activity.replaceFragment(LobbyFragment.newInstance(), true);
        }
    }

}
