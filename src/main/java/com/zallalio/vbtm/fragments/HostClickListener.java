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
        // Incomplete rounds are dropped and the stage is drawn at random before the rules screen
        // for its stage type takes over.
        host.activity.getStage().isCompleteChecked(false, true);
        host.activity.getStage().scheduleRoundRobin(host.activity);
        host.activity.showFragment(
            BeanFactory.createStageRules(host.activity.getStage().getType()));
    }

}
