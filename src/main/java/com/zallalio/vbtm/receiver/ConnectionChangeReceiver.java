/*
 * On each connectivity change, relays the current active network info to the app as an ordered
 * broadcast whose action is the package name plus ".DISPLAY_MESSAGE".
 */
package com.zallalio.vbtm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	public ConnectionChangeReceiver() {
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		Intent broadcastIntent = new Intent(context.getPackageName() + ".DISPLAY_MESSAGE");
        // The extra can be null, since getActiveNetworkInfo returns null when no network is
        // active.
        broadcastIntent.putExtra("connection_changed", connManager.getActiveNetworkInfo());
		context.sendOrderedBroadcast(broadcastIntent, null);
	}
}
