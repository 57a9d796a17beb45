/*
 * Handles a click on the round options control by switching the activity out of editor mode with
 * setEditor(false).
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

class RoundOptionsClickListener implements View.OnClickListener {

    final PreliminariesFragment2 owner;

    RoundOptionsClickListener(PreliminariesFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.setEditor(false);
    }

}
