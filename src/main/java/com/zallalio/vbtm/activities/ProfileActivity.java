/*
 * Keeps the user profile and the GCM registration in step with local preferences and the server
 * session token. During dialog setup it loads the saved profile. With no valid stored registration
 * id it registers through a background RegisterTask. With an id but no session token, it sends the
 * profile and id to the server instead. A PROFILE_UPDATE response then sets or clears the session
 * token. Pause and resume report the lifecycle state to GcmIntentService, and resume reloads the
 * profile.
 */
package com.zallalio.vbtm.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Patterns;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.preferences.Preferences;
import com.zallalio.utils.connection.ServerClient;
import com.zallalio.utils.connection.beans.CodeResponse;
import com.zallalio.utils.connection.beans.Profile;
import com.zallalio.utils.connection.beans.enums.Codes;
import com.zallalio.utils.connection.beans.enums.Methods;
import com.zallalio.vbtm.beans.ApplicationState;
import com.zallalio.vbtm.service.GcmIntentService;

import java.io.Serializable;

public abstract class ProfileActivity extends BaseActivity {

    /**
     * Cached copy of the profile kept in preferences; null when none is saved, and reloaded in
     * initDialogs and onResume.
     */
    private Profile profile;
    /**
     * Package-visible so RegisterTask can call register on it; assigned in initDialogs before that
     * task is started.
     */
    GoogleCloudMessaging gcm;
    /**
     * Last usable GCM registration id; empty when none is stored or when the stored one belongs to
     * another app version.
     */
    private String registrationId;

    @Override
    protected void onMessage(Message inputMessage) {

    }

    public Profile getProfile() {
        return profile;
    }

    /**
     * The profile of this device: the saved one, or a new one when none is saved. It carries the
     * e-mail addresses of the device's accounts.
     */
    public Profile getCurrentProfile() {
        // When a profile is cached, the e-mails are added to that same object, so the in-memory
        // profile changes too; nothing is written to preferences here.
        Profile current = profile != null ? profile : new Profile();

        for (Account account : AccountManager.get(getActivity()).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches() && !current.getEmails().contains(account.name)) {
                current.getEmails().add(account.name);
            }
        }

        return current;
    }

    public void saveProfile(Profile profile) {
        saveProfile(profile, true);
    }

    /**
     * A non-null profile gets the current device id before storing. With saveToDb false only the
     * field changes, which suits RegisterTask's case, where preferences already hold the profile.
     */
    public void saveProfile(Profile profile, boolean saveToDb) {

        this.profile = profile;

        if (this.profile != null) {
            this.profile.setIdAndroid(Preferences.getDeviceId());

            if (saveToDb) {
                Preferences.setProfile(profile);
            }
        } else if (saveToDb) {
            // Passing null with saveToDb also clears the stored profile.
            Preferences.setProfile(null);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void initDialogs(Bundle savedInstanceState) {

        super.initDialogs(savedInstanceState);

        gcm = GoogleCloudMessaging.getInstance(getActivity());
        profile = Preferences.getProfile();

        registrationId = getRegistrationId();

        // No usable id: registration runs off the UI thread. From Honeycomb on, the thread pool
        // executor lets it run beside other AsyncTasks instead of waiting in the serial default
        // queue.
        if (CommonUtils.isEmptyString(this.registrationId)) {
            RegisterTask task = new RegisterTask(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        } else {
            // True when ServerClient already holds a session token, in which case nothing is sent
            // here.
            boolean isWaitingResponse = buildAdRequest();

            if (!isWaitingResponse) {
                // Nunca hemos registrado este movil en el server
                String deviceId = Preferences.getDeviceIdSafe();
                // Without a saved profile nothing is sent to the server.
                if (profile != null) {
                    profile.setIdAndroid(deviceId);

                    /* Establecer ID de la aplicación */
                    profile.setIdApplication(getCustomApplication().getApplicationId());

                    getConnection().updateGcmAsync(profile, registrationId);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A finishing activity reports NOT_STARTED; one that is only leaving the foreground
        // reports PAUSED.
        if (isFinishing()) {
            GcmIntentService.setApplicationState(getActivity(), ApplicationState.NOT_STARTED);
        } else {
            GcmIntentService.setApplicationState(getActivity(), ApplicationState.PAUSED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        GcmIntentService.setApplicationState(getActivity(), ApplicationState.STARTED);

        // Reloaded on every resume so a profile saved meanwhile, for example by RegisterTask,
        // replaces the cached one.
        profile = Preferences.getProfile();
    }

    @Override
    protected void handleServerResponse(Methods method,
            Serializable response,
            boolean isUiCall) {

        if (method == null) {
            return;
        }

        switch (method) {
            case PROFILE_UPDATE:

                // Anything other than a CodeResponse carrying SUCCESS, including null, clears the
                // session token.
                if (response == null
                        || !(response instanceof CodeResponse)
                        || ((CodeResponse) response).getCodes() != Codes.SUCCESS) {
                    updateSessionToken(false);
                } else {
                    // On success the device id is refreshed and the profile persisted before the
                    // registration id becomes the session token.
                    if (profile != null) {
                        profile.setIdAndroid(Preferences.getDeviceId());
                        Preferences.setProfile(profile);
                    }

                    updateSessionToken(true);
                }

                break;
            default:
                super.handleServerResponse(method, response, isUiCall);
                break;
        }
    }

    /**
     * An empty result forces a new registration in initDialogs.
     */
    private String getRegistrationId() {

        String regId = Preferences.getGcmRegistrationId();
        if (CommonUtils.isEmptyString(regId)) {
            return "";
        }

        // Example: an id stored under version code 12 while the app now reports 13 returns empty,
        // so a fresh id is requested after an update.
        int registeredVersion = Preferences.getGcmAppVersion();
        int currentVersion = getCustomApplication().getVersionCode();
        if (registeredVersion != currentVersion) {
            return "";
        }

        return regId;
    }

    /**
     * Returns true only when ServerClient already holds a non-empty session token.
     */
    private boolean buildAdRequest() {
        String old = ServerClient.getSessionToken();
        if (!CommonUtils.isEmptyString(old)) {

            return true;
        }

        return false;
    }

    /**
     * Called from RegisterTask's background work. Storing the id together with the current version
     * code lets getRegistrationId accept it on the next launch, and the id also becomes the
     * session token.
     */
    void saveSession(String regId) {
        int appVersion = getCustomApplication().getVersionCode();
        Preferences.setGcmAppVersion(appVersion);
        Preferences.setGcmRegistrationId(regId);
        registrationId = regId;

        ServerClient.setSessionToken(regId);
    }

    /**
     * Success makes the current registration id the session token; failure sets it to null.
     */
    private void updateSessionToken(boolean success) {
        if (success) {
            ServerClient.setSessionToken(registrationId);
        } else {
            ServerClient.setSessionToken(null);
        }
    }
}
