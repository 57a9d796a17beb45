/*
 * One click handler serves every lobby button and dispatches on the view id. Each navigation
 * button first claims the fragment with tryClaim, so only the first of several quick taps opens a
 * screen until the fragment is released or its view rebuilt. The tournaments and challenges
 * buttons open the same fragment with the challenge flag set differently. The profile button
 * verifies the profile when the license check passes, otherwise it starts a license check behind a
 * cancelable loading indicator.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.utils.ClickListener;
import com.zallalio.utils.connection.ServerClient;
import com.zallalio.vbtm.R;

class LobbyClickListener extends ClickListener {
    final LobbyFragment fragment;

    LobbyClickListener(LobbyFragment in_fragment) {
        super();
        fragment = in_fragment;
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btMyTournaments:
                if (fragment.tryClaim()) {
                    fragment.activity.setChallenge(false);
                    fragment.activity.showFragment(MyTournamentsFragment.newInstance());
                }
                break;
            case R.id.btMyChallenges:
                if (fragment.tryClaim()) {
                    fragment.activity.setChallenge(true);
                    fragment.activity.showFragment(MyTournamentsFragment.newInstance());
                }
                break;
            case R.id.btMyTeams:
                if (fragment.tryClaim()) {
                    fragment.activity.showFragment(TeamsFragment.newInstance());
                }
                break;
            case R.id.btMyStats:
                if (fragment.tryClaim()) {
                    fragment.activity.showFragment(MyStatsFragment.newInstance());
                }
                break;
            case R.id.btMyProfile:
                if (ServerClient.checkLicense(true)) {
                    // Resets the retry counter that handleProfileResponse increments on each
                    // failure.
                    fragment.activity.setSelectedIndex(0);
                    fragment.refreshProfile();
                } else {
                    fragment.activity.showCancelableLoading(true);
                    fragment.activity.checkLicense(true);
                }
                break;
            case R.id.btInviteFriends:
                fragment.activity.shareApp();
                break;
        }
    }
}
