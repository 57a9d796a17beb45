/*
 * Checks the lobby features that reach outside the app: the licence check behind the profile
 * button, the invite chooser, the ad banner and the analytics tracker, the cookies notice, and the
 * licence retry dialog when no server answers. Each test starts from AppRunner.startToLobby. The
 * licence tests read ServerClient.isLicensed afterwards. One test rewrites
 * ServerClient.testUrls[0] for a while and restores it in a finally block, so later tests still
 * use the original address.
 */
package com.zallalio.vbtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.zallalio.utils.connection.ServerClient;
import com.zallalio.vbtm.database.ImagesDbContract.TeamEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The licence button, invite friends, and ads and analytics, from the lobby. */
@RunWith(RobolectricTestRunner.class)
public class ServicesLobbyTest {

    /** Unlicensed, the profile button checks the licence again; the store refuses and the lobby stays usable. */
    @Test
    public void licenceButtonChecksAgainAndTheLobbyStaysUsable() throws Exception {
        final Activity activity = AppRunner.startToLobby();
        final Button profile = (Button) activity.findViewById(R.id.btMyProfile);
        // While unlicensed, the profile button carries the licence label.
        assertEquals(activity.getString(R.string.license), profile.getText().toString());
        profile.performClick();
        // Taken just after the click, the latest dialog is the loading dialog of the licence
        // check.
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The check is over once that dialog closes; the store's refusal leaves the app unlicensed
        // and the label unchanged.
        assertTrue(AppRunner.runUntil(() -> !loading.isShowing(), 30000));
        assertFalse(ServerClient.isLicensed());
        assertEquals(activity.getString(R.string.license), profile.getText().toString());
        // The lobby still works after the refusal: My tournaments leaves the lobby, so its own
        // button stops being shown.
        activity.findViewById(R.id.btMyTournaments).performClick();
        assertTrue(AppRunner.runUntil(() -> !AppRunner.isShown(activity, R.id.btMyTournaments), 30000));
    }

    /** Invite friends opens the share chooser with the app's share text. */
    @Test
    public void inviteFriendsOpensTheShareChooser() throws Exception {
        final Activity activity = AppRunner.startToLobby();
        activity.findViewById(R.id.btInviteFriends).performClick();
        // The click starts a chooser activity, which Robolectric records instead of showing.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real share intent travels inside the chooser as EXTRA_INTENT.
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text is the app_share_message string formatted with the package name.
        assertEquals(activity.getString(R.string.app_share_message, activity.getPackageName()),
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.app_share_title), share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** The lobby carries the ads stand-in's banner, and a new participant is tracked as a screen. */
    @Test
    public void bannerShowsAndScreensAreTracked() throws Exception {
        final List<String> screens = new ArrayList<>();
        final Activity activity = AppRunner.startToLobby();
        // Reflection swaps CustomApplication's private tracker field for a Tracker subclass that
        // records every screen name, so the test can see what the app reports.
        final Field tracker = CustomApplication.class.getDeclaredField("tracker");
        tracker.setAccessible(true);
        tracker.set(activity.getApplication(), new Tracker() {
            @Override
            public void setScreenName(String screenName) {
                screens.add(screenName);
            }
        });
        final ViewGroup banner = (ViewGroup) activity.findViewById(R.id.layoutBanner);
        // The banner layout's first child must be the AdView.
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // Seeds a team entry so the teams list has a row to open.
        TeamEntry.insertTeam(1, "Lions", 0, "My participants");
        activity.findViewById(R.id.btMyTeams).performClick();
        assertTrue(AppRunner.runUntil(() -> AppRunner.isShown(activity, R.id.lvTeams), 30000));
        final ListView teams = (ListView) activity.findViewById(R.id.lvTeams);
        teams.performItemClick(teams.getAdapter().getView(0, null, teams), 0, 0);
        // This wait is not asserted; the next wait, for the participant name field, checks that
        // the editor opened.
        AppRunner.runUntil(() -> AppRunner.isShown(activity, R.id.btInsert), 30000);
        activity.findViewById(R.id.btInsert).performClick();
        assertTrue(AppRunner.runUntil(() -> AppRunner.isShown(activity, R.id.txtParticipantName), 30000));
        ((EditText) activity.findViewById(R.id.txtParticipantName)).setText("Bears");
        activity.findViewById(R.id.btSave).performClick();
        // Saving a new participant reports a screen named /NewParticipant/ followed by the
        // participant's name.
        assertTrue(AppRunner.runUntil(() -> screens.contains("/NewParticipant/Bears"), 30000));
    }

    /** The cookies notice shows at the start until OK is pressed, and not after. */
    @Test
    public void cookiesNoticeShowsAtTheStartUntilAccepted() throws Exception {
        final Activity activity = AppRunner.startToLobby();
        final Dialog notice = cookiesNotice(activity);
        assertNotNull(notice);
        // Pressing OK must dismiss the notice.
        notice.findViewById(R.id.dialogButtonPositive).performClick();
        assertFalse(notice.isShowing());

        // A second start to the lobby must not show the notice again; the first activity is passed
        // below only to look up the notice text.
        AppRunner.startToLobby();
        assertNull(cookiesNotice(activity));
    }

    /** The cookies notice on screen, or null. */
    private static Dialog cookiesNotice(Activity activity) {
        // Returns the first shown dialog that is still showing and whose texts include the
        // cookies_info string, or null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && AppRunner.texts(dialog.getWindow().getDecorView()).contains(activity.getString(R.string.cookies_info))) {
                return dialog;
            }
        }
        return null;
    }

    /** Without the licence server, the check is retried twice, then the retry dialog shows; OK returns to the lobby. */
    @Test
    public void licenceCheckWithoutServerEndsInTheRetryDialog() throws Exception {
        final Activity activity = AppRunner.startToLobby();
        final String server = ServerClient.testUrls[0];
        // Port 1 on the loopback address is used so that the licence check reaches no server.
        ServerClient.testUrls[0] = "http://127.0.0.1:1";
        try {
            activity.findViewById(R.id.btMyProfile).performClick();
            assertTrue(AppRunner.runUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                    && AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                            .contains(activity.getString(R.string.unlicensed_dialog_retry)), 30000));
        } finally {
            // Restored in finally, so a timeout in the wait cannot leave the broken address in
            // place for later tests.
            ServerClient.testUrls[0] = server;
        }
        final Dialog retry = ShadowDialog.getLatestDialog();
        // OK on the retry dialog closes it and returns to the lobby, where the app stays
        // unlicensed.
        retry.findViewById(R.id.dialogButtonPositive).performClick();
        assertFalse(retry.isShowing());
        assertTrue(AppRunner.runUntil(() -> AppRunner.isShown(activity, R.id.btMyTournaments), 30000));
        assertFalse(ServerClient.isLicensed());
    }
}
