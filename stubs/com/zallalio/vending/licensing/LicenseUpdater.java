// Stands in for the vending library's LicenseUpdater: the store's licence check, which always answers "not licensed" (code 1).
package com.zallalio.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zallalio.vending.billing.ServiceCallback;

/**
 * Asks the store whether this user holds a licence. The store always refuses: the callback
 * hears code 1 (not licensed) on the main thread.
 */
public class LicenseUpdater {

	/** The store's code for "not licensed". */
	public static final int NOT_LICENSED = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public LicenseUpdater(Context context) {
	}

	public void start(final ServiceCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onLicenseResult(NOT_LICENSED, null, null);
			}
		});
	}
}
