package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.vbtm.beans.BeanFactory;

class HostClickListener implements View.OnClickListener {

    final ChooseTeamsFragment host;

    /**
     *
     * @param fragment reference fragment.
     */
    HostClickListener(final ChooseTeamsFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View view) {
        // The editor is unlocked and attached to the activity before the score fragment for its
        // tournament type takes over.
        host.activity.getTournamentEditor().setLocked(false, true);
        host.activity.getTournamentEditor().attach(host.activity);
        host.activity.replaceFragment(
            BeanFactory.createScore(host.activity.getTournamentEditor().getTournamentType()));
    }

}
