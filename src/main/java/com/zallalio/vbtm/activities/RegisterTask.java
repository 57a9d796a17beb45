/*
 * Registers the device with GCM off the UI thread. In the background it gets a registration id. It
 * sends the saved profile, with device and application ids filled in, to the server, and persists
 * the profile when the reply is SUCCESS. It then stores the id through saveSession. Back on the UI
 * thread, a successful run loads the stored profile into the activity without writing it again.
 */
package com.zallalio.vbtm.activities;

import android.os.AsyncTask;

import com.zallalio.utils.preferences.Preferences;
import com.zallalio.utils.connection.beans.CodeResponse;
import com.zallalio.utils.connection.beans.Profile;
import com.zallalio.utils.connection.beans.enums.Codes;

import java.io.IOException;

final class RegisterTask extends AsyncTask<Void, Void, Boolean> {
    
    final ProfileActivity activity;

    RegisterTask(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return registerInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }
    
    protected Boolean registerInBackground(Void... params) {

        // An IOException in the try block returns false; saveSession runs last, so no id is stored
        // in that case.
        boolean msg;
        try {
            String regid = activity.gcm.register("YOUR_GCM_SENDER_ID");

            String deviceId = Preferences.getDeviceIdSafe();
            Profile profile = Preferences.getProfile();
            if (profile != null) {


                profile.setIdAndroid(deviceId);

                /* Establecer ID de la aplicación */
                profile.setIdApplication(activity.getCustomApplication().getApplicationId());

                CodeResponse response = activity.getConnection().updateGcm(profile, regid);
                if (response != null && response.getCodes() == Codes.SUCCESS) {
                    // Persistir los datos rellenados
                    Preferences.setProfile(profile);
                }
            }

            // Runs even without a saved profile or when the server does not answer SUCCESS, so the
            // id is kept either way.
            activity.saveSession(regid);

            msg = true;
        } catch (IOException ex) {
            msg = false;
        }

        return msg;
    }

    protected void handleResult(Boolean success) {
        // The Boolean may be null, so only an explicit true reloads the profile.
        if (success != null && success) {
            activity.saveProfile(Preferences.getProfile(), false);
        }
    }
}
