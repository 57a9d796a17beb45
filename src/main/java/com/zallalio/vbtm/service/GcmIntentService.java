/*
 * Handles incoming GCM intents by showing a notification for server messages and forwarding every
 * regular message to the app as a cached broadcast. Static fields shared with setApplicationState
 * track the app's lifecycle state and its last change time. This lets a notification be skipped,
 * and lets a shown one be removed once the app becomes active.
 */
package com.zallalio.vbtm.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zallalio.utils.connection.ServerClient;
import com.zallalio.utils.connection.beans.enums.Methods;
import com.zallalio.utils.CommonUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.activities.GenericActivity;
import com.zallalio.vbtm.beans.ApplicationState;
import com.zallalio.vbtm.receiver.GcmBroadcastReceiver;

public class GcmIntentService extends IntentService {
	private static NotificationManager notificationManager;
	private static ApplicationState applicationState = ApplicationState.NOT_STARTED;
	private static long lastStateChangeTime = 0;
	
	public static void setApplicationState(Context context, ApplicationState state) {
		applicationState = state;
		lastStateChangeTime = SystemClock.elapsedRealtime();
		
		// The manager is only set once a notification has been shown, and cancelling by the
		// app_name id removes that notification when the app becomes active.
		if (notificationManager != null && state != ApplicationState.NOT_STARTED && state != ApplicationState.PAUSED) {
			notificationManager.cancel(R.string.app_name);
		}
	}
	
	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		
		// Send-error and deleted messages are ignored; only regular messages go on to be cached
		// and broadcast.
		if (!GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType) && !GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				String message = null;
				
				// Only a SERVER_MESSAGE with a "jsonMore" payload is shown, forced past the state
				// checks; failures while notifying are swallowed so the broadcast still goes out.
				if (intent.hasExtra("jsonMore") && Methods.SERVER_MESSAGE.name().equals(intent.getStringExtra("json"))) {
					try {
						message = intent.getStringExtra("jsonMore");
						showNotification(message, true);
					}
					catch (Exception ex) {
						// Cannot show the notification
					}
				}
				
				// Post message
				long messageId = SystemClock.elapsedRealtime();
				// Every regular message is cached and broadcast, with the text left null for other
				// message kinds, keyed by the elapsed-realtime value passed along in the
				// broadcast.
				ServerClient.responseCache.put(messageId, message);
				ServerClient.broadcastDisplayMessage(getApplicationContext(), intent.getStringExtra("json"), messageId, true);
			}
		}
		
		// Reached for every intent, ignored types included, so the wakeful handoff is always
		// completed.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	private void showNotification(String message, boolean force) {
		// Shows only a non-empty message, and only when forced, the app is not started, or it has
		// been paused over 10000 ms. Paused at 5000 ms and messaged at 12000 ms gives 7000, which
		// is too soon without force.
		if (!CommonUtils.isEmptyString(message) && (force || applicationState == ApplicationState.NOT_STARTED || (applicationState == ApplicationState.PAUSED && SystemClock.elapsedRealtime() - lastStateChangeTime > 10000))) {
			PendingIntent contentIntent = null;
			
			// The back stack is built from GenericActivity's parent activities, so leaving the
			// opened activity goes back through them.
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addParentStack(GenericActivity.class);
			
			Intent notificationIntent = new Intent(this, GenericActivity.class).setFlags(876609536);
			stackBuilder.addNextIntent(notificationIntent);
			// FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and refreshes its
			// intent each time.
			contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.ic_stat_notify_cup)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
				.setContentTitle(getString(R.string.app_name))
				.setAutoCancel(true)
				.setContentText(message);
			
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting under the fixed app_name id replaces any earlier notification instead of
			// stacking them.
			notificationManager.notify(R.string.app_name, mBuilder.build());
		}
	}
}
