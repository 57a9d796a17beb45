/*
 * Receives broadcasts for a base activity and routes them. Network changes go to onNetworkChanged;
 * everything else is treated as a server response and passed to handleServerResponse along with
 * its cached payload.
 */
package com.zallalio.vbtm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.zallalio.utils.connection.ServerClient;
import com.zallalio.utils.connection.beans.enums.Methods;
import com.zallalio.vbtm.receiver.GcmBroadcastReceiver;

import java.io.Serializable;

final class ServerMessageReceiver extends WakefulBroadcastReceiver {

	final BaseActivity activity;
	
	ServerMessageReceiver( BaseActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onReceive( Context context, Intent intent ) {

		String message = "";
		long response = 0;
		
		boolean service = false;
		
		// Only broadcasts delivered with this activity, or its base context, as context are
		// handled; all others get RESULT_CANCELED.
		if( context == activity.getActivity() || context == activity.getBaseContext() ) {

			if( intent.hasExtra( "connection_changed" ) ) {
					
				activity.onNetworkChanged( ( (NetworkInfo) intent.getParcelableExtra( "connection_changed" ) ) );
			}
			else {

				try {
					
					message = intent.getStringExtra( "message" );
					response = intent.getLongExtra( "response", 0 );
					service = intent.getBooleanExtra( "service", false );
					
					// Takes the payload stored under the response id out of the shared cache, so
					// it is not left there.
					Serializable cache = ServerClient.responseCache.remove( response );
	
					// Methods.valueOf throws for a null or unknown message name; the catch drops
					// that message, but the wakeful intent is still completed below.
					activity.handleServerResponse( Methods.valueOf( message ), cache, service );
				}
				catch( Exception e ) {
					
				}
				
				// Releases the wake lock held for this wakeful intent.
				GcmBroadcastReceiver.completeWakefulIntent(intent);
			}
			
			setResultCode(Activity.RESULT_OK);
		}
		else setResultCode( Activity.RESULT_CANCELED );

	}
	
}
