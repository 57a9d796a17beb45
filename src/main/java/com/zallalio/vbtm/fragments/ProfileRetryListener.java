/*
 * Retry handler for the lobby's unexpected-error dialog; it reruns the profile flow by simulating
 * a tap on the profile button.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

class ProfileRetryListener implements View.OnClickListener {
    final LobbyFragment fragment;

    ProfileRetryListener(LobbyFragment in_fragment) {
        fragment = in_fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.myProfileButton.performClick();
    }
}
