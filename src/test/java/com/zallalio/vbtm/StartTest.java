/*
 * Checks that a plain start reaches the lobby with all six lobby buttons shown, the profile button
 * carrying the licence label, and ServerClient reporting the app as unlicensed.
 */
package com.zallalio.vbtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.zallalio.utils.connection.ServerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start runs through the loading countdown and the refused licence check to the lobby. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startEndsOnTheLobbyUnlicensed() throws Exception {
        Activity activity = AppRunner.startToLobby();
        int[] buttons = {R.id.btMyTournaments, R.id.btMyChallenges, R.id.btMyTeams, R.id.btMyStats,
                R.id.btMyProfile, R.id.btInviteFriends};
        for (int id : buttons) {
            assertTrue(AppRunner.isShown(activity, id));
        }
        // The licence label stays on the profile button because the licence check was refused
        // during the start.
        assertEquals(activity.getString(R.string.license),
                ((Button) activity.findViewById(R.id.btMyProfile)).getText().toString());
        assertFalse(ServerClient.isLicensed());
    }
}
