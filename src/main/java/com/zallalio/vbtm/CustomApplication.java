package com.zallalio.vbtm;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.Tracker;
import com.zallalio.utils.BitmapUtils;
import com.zallalio.utils.preferences.Preferences;
import com.zallalio.vbtm.database.DatabaseHelper;
import com.zallalio.vbtm.database.TournamentDbHelper;

/**
 * The application: sets the static contexts of the helpers and holds the analytics tracker and the
 * package's identity.
 */
public class CustomApplication extends Application {

	private Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		Preferences.setContext(this);
		BitmapUtils.setContext(this);
		DatabaseHelper.setContext(this);
		TournamentDbHelper.setContext(this);
	}

	/**
	 * @return the analytics tracker, made on the first call
	 */
	public synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = new Tracker();
		}
		return tracker;
	}

	/**
	 * @return the id of this application, its package name
	 */
	public String getApplicationId() {
		return getPackageName();
	}

	/**
	 * @return the version code of the package, 0 if it cannot be read
	 */
	public int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info != null ? info.versionCode : 0;
	}

	/**
	 * @return the version name of the package, null if it cannot be read
	 */
	public String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info != null ? info.versionName : null;
	}

	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
