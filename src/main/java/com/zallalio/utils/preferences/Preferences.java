package com.zallalio.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.connection.beans.Profile;
import com.zallalio.utils.connection.beans.Purchase;
import com.zallalio.vbtm.model.Tournament;
import com.zallalio.vending.expansion.XAPKFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The app's stored settings, kept in one SharedPreferences file. Objects are stored as Base64 of
 * their Java serialization.
 */
public class Preferences {

	private static Context context;

	/**
	 * Sets the context whose SharedPreferences are used; must run before any other member.
	 */
	public static void setContext(Context c) {
		context = c.getApplicationContext();
	}

	private static SharedPreferences get() {
		return context.getSharedPreferences(context.getPackageName() + ".preferences", Context.MODE_PRIVATE);
	}

	/**
	 * Stores the object under the key, or removes the key when the object is null.
	 */
	private static void putObject(String key, Serializable value) {
		if (value == null) {
			get().edit().remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(baos);
			out.writeObject(value);
			out.close();
			get().edit().putString(key, Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the object stored under the key; null when absent or unreadable.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T getObject(String key) {
		String value = get().getString(key, null);
		if (value == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
			try {
				return (T) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads a stored list; an absent list gives a new empty one.
	 */
	private static <T> List<T> getList(String key) {
		List<T> list = getObject(key);
		return list != null ? list : new ArrayList<T>();
	}

	public static boolean getCookie() {
		return get().getBoolean("cookie", false);
	}

	public static void setCookie(boolean accepted) {
		get().edit().putBoolean("cookie", accepted).commit();
	}

	/**
	 * @return the Android id of the device
	 */
	public static String getDeviceId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * @return the Android id of the device or, when the device has none, an id made once and kept
	 */
	public static String getDeviceIdSafe() {
		String deviceId = getDeviceId();
		if (CommonUtils.isEmptyString(deviceId)) {
			deviceId = get().getString("deviceId", null);
			if (deviceId == null) {
				deviceId = UUID.randomUUID().toString();
				get().edit().putString("deviceId", deviceId).commit();
			}
		}
		return deviceId;
	}

	public static String getGcmRegistrationId() {
		return get().getString("gcmRegistrationId", "");
	}

	public static void setGcmRegistrationId(String registrationId) {
		get().edit().putString("gcmRegistrationId", registrationId).commit();
	}

	/**
	 * @return the version code the GCM registration id was saved under, Integer.MIN_VALUE if none
	 */
	public static int getGcmAppVersion() {
		return get().getInt("gcmAppVersion", Integer.MIN_VALUE);
	}

	public static void setGcmAppVersion(int versionCode) {
		get().edit().putInt("gcmAppVersion", versionCode).commit();
	}

	public static String getLicenseSignedData() {
		return get().getString("licenseSignedData", null);
	}

	public static void setLicenseSignedData(String signedData) {
		get().edit().putString("licenseSignedData", signedData).commit();
	}

	public static String getLicenseSignature() {
		return get().getString("licenseSignature", null);
	}

	public static void setLicenseSignature(String signature) {
		get().edit().putString("licenseSignature", signature).commit();
	}

	public static XAPKFile[] getLicenseXapkFiles() {
		return getObject("licenseXapkFiles");
	}

	public static void setLicenseXapkFiles(XAPKFile[] files) {
		putObject("licenseXapkFiles", files);
	}

	public static Profile getProfile() {
		return getObject("profile");
	}

	public static void setProfile(Profile profile) {
		putObject("profile", profile);
	}

	/**
	 * @return the stored purchases; an empty list when none are stored
	 */
	public static List<Purchase> getPurchases() {
		return getList("purchases");
	}

	public static void setPurchases(List<Purchase> purchases) {
		putObject("purchases", purchases != null ? new ArrayList<Purchase>(purchases) : null);
	}

	/**
	 * @return the stored tournaments; an empty list when none are stored
	 */
	public static List<Tournament> getTournaments() {
		return getList("tournaments");
	}

	public static void setTournaments(List<Tournament> tournaments) {
		putObject("tournaments", tournaments != null ? new ArrayList<Tournament>(tournaments) : null);
	}

	/**
	 * @return the stored challenges; an empty list when none are stored
	 */
	public static List<Tournament> getChallenges() {
		return getList("challenges");
	}

	public static void setChallenges(List<Tournament> challenges) {
		putObject("challenges", challenges != null ? new ArrayList<Tournament>(challenges) : null);
	}

	public static String getDefaultImagePath() {
		return get().getString("defaultImagePath", null);
	}

	public static void setDefaultImagePath(String path) {
		get().edit().putString("defaultImagePath", path).commit();
	}
}
