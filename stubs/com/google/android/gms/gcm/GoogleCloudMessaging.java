// Stands in for Google Cloud Messaging's client: hands out a registration id and reads the type of a delivered message.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * The GCM client. A registration id is made once per process and answered to every register
 * call; a delivered intent carries its type in the "message_type" extra, and an intent without
 * it is a plain message.
 */
public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

	private static GoogleCloudMessaging instance;
	private String registrationId;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/**
	 * Registers the app for messages from the given senders.
	 *
	 * @return the registration id
	 */
	public synchronized String register(String... senderIds) throws IOException {
		if (registrationId == null) {
			final byte[] bytes = new byte[105];
			new SecureRandom().nextBytes(bytes);
			registrationId = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		}
		return registrationId;
	}

	/**
	 * @return the type of the delivered message in the intent
	 */
	public String getMessageType(Intent intent) {
		final String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
