/*
 * Main lobby screen. onCreateView binds its buttons and info text. loadContent refreshes the
 * activity, wires the buttons to a shared LobbyClickListener, starts a version-check thread and
 * runs a tournament sync task. Server answers arrive through handleResponse: a profile
 * verification stores the profile and opens the profile screen, retrying up to a limit on failure,
 * and a version result drives the banner. The checker thread stops on pause and restarts on
 * resume, but only after loadContent has run once.
 */
package com.zallalio.vbtm.fragments;

import android.annotation.TargetApi;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.connection.ServerClient;
import com.zallalio.utils.connection.beans.Profile;
import com.zallalio.utils.connection.beans.ProfileResponse;
import com.zallalio.utils.connection.beans.Version;
import com.zallalio.utils.connection.beans.enums.Codes;
import com.zallalio.utils.connection.beans.enums.Methods;
import com.zallalio.utils.preferences.Preferences;
import com.zallalio.vbtm.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

/**
 * Lobby fragment
 */
public class LobbyFragment extends BaseFragment {
    Button myTournamentsButton;
    Button myChallengesButton;
    private Button myStatsButton;
    private Button myTeamsButton;
    /**
     * Package-visible so listeners in this package can reach it; ProfileRetryListener clicks it to
     * retry.
     */
    Button myProfileButton;
    private Button inviteFriendsButton;
    private TextView bannerLabel;
    private TextView appInfoText;
    /**
     * Non-null only while a version checker is running; startRefresh and stopRefresh keep at most
     * one alive.
     */
    private VersionCheckerThread refreshThread;
    /**
     * Set by loadContent, so onResume starts no checker before the buttons and activity are set
     * up.
     */
    private boolean lobbyStarted;

    public static LobbyFragment newInstance() {
        return new LobbyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // BaseFragment's onCreateView also clears the claim flag; the inherited Fragment view is
        // null by default, so the lobby layout is inflated.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_lobby, container, false);
        }
        bannerLabel = (TextView) view.findViewById(R.id.lblBanner);
        myTournamentsButton = (Button) view.findViewById(R.id.btMyTournaments);
        myChallengesButton = (Button) view.findViewById(R.id.btMyChallenges);
        myStatsButton = (Button) view.findViewById(R.id.btMyStats);
        myTeamsButton = (Button) view.findViewById(R.id.btMyTeams);
        myProfileButton = (Button) view.findViewById(R.id.btMyProfile);
        inviteFriendsButton = (Button) view.findViewById(R.id.btInviteFriends);
        appInfoText = (TextView) view.findViewById(R.id.txtAppInfo);
        return view;
    }

    @Override
    public void onPause() {
        // Stops the background checker before the fragment pauses.
        stopRefresh();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lobbyStarted) {
            startRefresh();
        }
    }

    @Override
    public void loadContent() {
        refreshActivity();
        setupButtons();
        lobbyStarted = true;
    }

    @Override
    public void onNetworkChanged(NetworkInfo info) {
        // Network callbacks can arrive before the view is created.
        if (myProfileButton != null) {
            // A null info counts as disconnected.
            myProfileButton.setEnabled(info != null && info.isConnected());
        }
    }

    @Override
    public boolean handleResponse(final Methods method, Serializable response, boolean withErrors) {
        boolean handled = true;
        switch (method) {
            // Profile responses are always reported as handled.
            case PROFILE_VERIFY:
                ProfileResponse profileResponse = (ProfileResponse) response;
                handleProfileResponse(profileResponse);
                break;
            case SERVER_VERSION:
                showVersion((Version) response);
            default:
                handled = super.handleResponse(method, response, withErrors);
        }
        return handled;
    }

    @Override
    protected void refreshActivity() {
        super.refreshActivity();
        // Besides the base title and menu refresh, the lobby sets the skip-first-ad flag and then
        // requests an interstitial.
        activity.setSkipFirstAd(true);
        activity.requestInterstitial();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setupButtons() {
        LobbyClickListener lobbyClickListener = new LobbyClickListener(this);
        // Starts from current network availability; onNetworkChanged updates it afterwards.
        myProfileButton.setEnabled(activity.getConnection().isNetworkAvailable());
        // The same license check decides what the click handler does, so the label matches the
        // action.
        if (ServerClient.checkLicense(true)) {
            myProfileButton.setText(R.string.my_profile);
        } else {
            myProfileButton.setText(R.string.license);
        }
        // The year comes from the device clock at setup time.
        appInfoText.setText(
                activity.getString(R.string.app_info, activity.getString(R.string.app_name),
                        Calendar.getInstance().get(Calendar.YEAR), activity.getCustomApplication().getVersionName()));
        myTournamentsButton.setOnClickListener(lobbyClickListener);
        myChallengesButton.setOnClickListener(lobbyClickListener);
        myStatsButton.setOnClickListener(lobbyClickListener);
        myTeamsButton.setOnClickListener(lobbyClickListener);
        myProfileButton.setOnClickListener(lobbyClickListener);
        inviteFriendsButton.setOnClickListener(lobbyClickListener);
        // A pending team entry jumps straight to the teams screen by simulating a click, which
        // claims the fragment; no version checker is started in that case.
        if (activity.getTeamEntryToSave() != null) {
            myTeamsButton.performClick();
        } else {
            // Stop then start forces a fresh checker, because startRefresh does nothing while one
            // exists.
            stopRefresh();
            startRefresh();
        }

        TournamentSyncTask tournamentSyncTask = new TournamentSyncTask(this);
        // From API 11, AsyncTask defaults to a serial executor, so the thread pool keeps this sync
        // from queuing behind other tasks.
        if (Build.VERSION.SDK_INT >= 11) {
            tournamentSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            tournamentSyncTask.execute();
        }
    }

    private void startRefresh() {
        // Does nothing when a checker already exists.
        if (refreshThread == null) {
            refreshThread = new VersionCheckerThread(this);
            refreshThread.start();
        }
    }

    private void stopRefresh() {
        if (refreshThread != null) {
            // Both cancel and interrupt are sent; clearing the field lets startRefresh create a
            // new thread.
            refreshThread.cancel();
            refreshThread.interrupt();
            refreshThread = null;
        }
    }

    public void refreshProfile() {
        // A blank profile is saved first so the device id can be attached and the profile sent for
        // verification.
        if (activity.getProfile() == null) {
            activity.saveProfile(new Profile(), false);
        }
        activity.getProfile().setIdAndroid(Preferences.getDeviceId());
        // Loading shows according to verifyProfile's boolean result; the answer comes back later
        // as a PROFILE_VERIFY response.
        activity.showCancelableLoading(activity.getConnection().verifyProfile(activity.getProfile()));
    }

    private void handleProfileResponse(ProfileResponse response) {
        try {
            activity.showCancelableLoading(false);
            // On any code other than SUCCESS, the stored profile is cleared before the check
            // below.
            if (response.getCodes() != Codes.SUCCESS) {
                activity.saveProfile((Profile) null);
            }
            if (activity.getProfile() != null) {
                //keep the locally stored password
                Profile profile = response.getProfile();
                if (profile != null) {
                    profile.setPassword(activity.getProfile().getPassword());
                    // Upper-casing with Locale.US avoids locale-specific case rules; a null
                    // username throws and goes to the retry path below.
                    profile.setUsername(profile.getUsername().toUpperCase(Locale.US));
                    activity.saveProfile(profile);
                }
            }
            // tryClaim keeps a repeated response from opening the profile screen twice.
            if (tryClaim()) {
                activity.showFragment(ProfileFragment.newInstance());
            }
        } catch (Exception ex) {
            release();
            // The profile click resets the counter to 0. Failures one and two (index 1, 2) retry
            // at once; the third (index 3) shows the error dialog, which retries through the
            // profile button.
            activity.setSelectedIndex(activity.getSelectedIndex() + 1);
            if (activity.getSelectedIndex() > 2) {
                // Skipped when the dialog is already showing, so repeated failures don't show it
                // again.
                if (!activity.getUnexpectedErrorDialog().isShowing()) {
                    activity.showCancelableLoading(false);
                    activity.getUnexpectedErrorDialog().setPositiveButton(R.string.yes, new ProfileRetryListener(this));
                    activity.getUnexpectedErrorDialog().show();
                }
            } else {
                refreshProfile();
            }
        }
    }

    void showVersion(Version version) {
        if (version != null) {
            // A non-empty server message takes priority; the text is set only when the banner is
            // hidden or shows different text. Without a message, the banner hides for manual
            // requests or a reachable server.
            if (!CommonUtils.isEmptyString(version.getMessage().toString())) {
                if (bannerLabel.getVisibility() == View.GONE
                        || !bannerLabel.getText().toString().equals(version.getMessage().toString())) {
                    bannerLabel.setText(version.getMessage().toString());
                    bannerLabel.setVisibility(View.VISIBLE);
                }


            } else if (version.isManualRequest()
                    || version.isReachable()) {
                bannerLabel.setVisibility(View.GONE);
            } else {
                // An automatic check that couldn't reach the server shows the unavailability
                // notice.
                bannerLabel.setText(R.string.webserver_unavailable);
                bannerLabel.setVisibility(View.VISIBLE);
            }
        } else {
            // A null version hides the banner.
            bannerLabel.setVisibility(View.GONE);
        }
    }

}
