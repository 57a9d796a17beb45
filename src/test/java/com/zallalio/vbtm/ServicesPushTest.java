/*
 * Covers GCM registration at start, which is saved in Preferences with the app's version code, and
 * the push path from a broadcast through GcmIntentService to a notification and a dialog. It also
 * covers connectivity broadcasts turning the profile button off and on. Robolectric records
 * started services without running them, so the test takes the started intent and runs the service
 * itself through buildService. The second test seeds a stale registration and sends an error push
 * and a bare push, neither of which may post a notification.
 */
package com.zallalio.vbtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zallalio.utils.connection.beans.enums.Methods;
import com.zallalio.utils.preferences.Preferences;
import com.zallalio.vbtm.activities.GenericActivity;
import com.zallalio.vbtm.service.GcmIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** GCM registration at start, a push message, and network changes reaching the screen. */
@RunWith(RobolectricTestRunner.class)
public class ServicesPushTest {

    @Test
    public void registersThenShowsAPushAndFollowsTheNetwork() throws Exception {
        final Activity activity = AppRunner.startToLobby();
        final Application app = RuntimeEnvironment.getApplication();
        // registration at start, saved for this version code
        assertTrue(AppRunner.runUntil(() -> !Preferences.getGcmRegistrationId().isEmpty(), 30000));
        // The test expects register to return the id the app stored, whatever sender argument it
        // is given.
        assertEquals(GoogleCloudMessaging.getInstance(app).register("any"), Preferences.getGcmRegistrationId());
        // The registration is saved together with the current version code, which is what marks it
        // as current.
        assertEquals(((CustomApplication) app).getVersionCode(), Preferences.getGcmAppVersion());

        // a push as the GCM service delivers it
        final Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The package name as category lets the app's receiver pick up the broadcast.
        push.addCategory(app.getPackageName());
        // json carries the method name and jsonMore the message text shown to the user.
        push.putExtra("json", Methods.SERVER_MESSAGE.name());
        push.putExtra("jsonMore", "Finals tonight");
        app.sendBroadcast(push);
        // Runs for 250 with a condition that never holds, only to let the broadcast be delivered.
        AppRunner.runUntil(() -> false, 250);
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Runs the service for the intent the receiver started, because Robolectric does not do
        // this by itself.
        Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the id R.string.app_name.
        assertTrue(AppRunner.runUntil(() -> shadowOf(manager).getNotification(R.string.app_name) != null, 30000));
        final Notification notification = shadowOf(manager).getNotification(R.string.app_name);
        assertEquals("Finals tonight", shadowOf(notification).getContentText().toString());
        // The last intent saved in the notification's PendingIntent opens GenericActivity.
        final Intent opens = shadowOf(notification.contentIntent).getSavedIntents()[shadowOf(notification.contentIntent).getSavedIntents().length - 1];
        assertEquals(GenericActivity.class.getName(), opens.getComponent().getClassName());
        // Besides the notification, the message text also shows in a dialog on the open activity.
        assertTrue(AppRunner.runUntil(() -> AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Finals tonight") && ShadowDialog.getLatestDialog().isShowing(), 30000));

        // the network goes and comes back
        final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network followed by a connectivity broadcast must disable the
        // profile button; a connected one must enable it again.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppRunner.runUntil(() -> !activity.findViewById(R.id.btMyProfile).isEnabled(), 30000));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppRunner.runUntil(() -> activity.findViewById(R.id.btMyProfile).isEnabled(), 30000));
    }

    /** A registration saved for another version code is renewed; error and bare messages post no notification. */
    @Test
    public void staleRegistrationIsRenewedAndOtherMessagesPostNothing() throws Exception {
        Preferences.setGcmRegistrationId("old-id");
        // Version 0 differs from the app's version code, so the saved registration counts as
        // stale.
        Preferences.setGcmAppVersion(0);
        AppRunner.startToLobby();
        final Application app = RuntimeEnvironment.getApplication();
        // Renewal replaces old-id with a fresh registration saved under the current version code.
        assertTrue(AppRunner.runUntil(() -> !"old-id".equals(Preferences.getGcmRegistrationId()), 30000));
        assertEquals(((CustomApplication) app).getVersionCode(), Preferences.getGcmAppVersion());

        final Intent error = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // A send-error message type must not lead to a notification, even though it carries a
        // method and text.
        error.putExtra("message_type", GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR);
        error.putExtra("json", Methods.SERVER_MESSAGE.name());
        error.putExtra("jsonMore", "lost");
        final Intent bare = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // This push has a method name but no jsonMore text.
        bare.putExtra("json", Methods.SERVER_MESSAGE.name());
        for (Intent push : new Intent[] {error, bare}) {
            // Each intent is handed to the service directly, without the broadcast receiver.
            Robolectric.buildService(GcmIntentService.class, push).create().startCommand(0, 1);
        }
        AppRunner.runUntil(() -> false, 1000);
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // After a second of running, the notification manager holds no notifications.
        assertEquals(0, shadowOf(manager).size());
    }
}
