/*
 * Shows a loading dialog with a seconds counter and keeps it up until the activity is ready, then
 * dismisses it. If readiness takes more than two minutes of time not spent stopped, the activity
 * finishes.
 */
package com.zallalio.vbtm.activities;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;

import com.zallalio.utils.LoadingDialog;

final class LoadingCountdownTask extends AsyncTask<Void, Long, Boolean> {

	final BaseActivity activity;

	/**
	 * Start of the counted time; it is moved forward while the activity is stopped, so stopped
	 * time is not counted.
	 */
	private long startTime;
	
	LoadingCountdownTask( BaseActivity activity ) {
		
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		
		startTime = SystemClock.elapsedRealtime();
		
		activity.loadingDialog = new LoadingDialog( activity.getActivity() );

		activity.loadingDialog.setProgressIndeterminate( true );
		activity.loadingDialog.setCounterVisibility( View.VISIBLE );
		
		activity.loadingDialog.show();
	}

	@Override
	protected Boolean doInBackground( Void... params ) {

		boolean loading = true;
		
		// wait() needs this task's monitor; without it, wait throws IllegalMonitorStateException.
		synchronized( this ) {
			
			long pauseTime = 0;
	
			long now = SystemClock.elapsedRealtime();
			
			// waits until the dialog shows, the activity is ready and at least a second has passed;
			// time spent stopped is not counted and after two minutes it gives up
			while( !activity.isFinishing() && ( !activity.loadingDialog.isShowing() || !activity.ready || activity.stopped || now - startTime < 1000 ) ) {
	
				publishProgress( ( now - startTime ) / 1000 );
				
				try {
					
					wait( 250 );
				} 
				catch( InterruptedException e ) {
					
				}
				
				now = SystemClock.elapsedRealtime();
				// Example: if the activity stops at 5 s elapsed, pauseTime becomes 5000. Each
				// later stopped pass resets startTime to now minus 5000, so elapsed stays at 5 s
				// until pauseTime clears.
				if( activity.stopped && pauseTime == 0 ) {
					
					pauseTime = now - startTime;
				}
				else if( activity.stopped && pauseTime > 0 ) {
					
					startTime = now - pauseTime;
				}
				else {
					
					pauseTime = 0;
				}
				
				if( now - startTime > 120000 ) {

					loading = false;
					break;
				}
			}
		}
		
		return loading;
	}
	
	@Override
	protected void onProgressUpdate( Long... values ) {

		if( activity.stopped ) {
			
			activity.loadingDialog.setCounterText( null );
			activity.loadingDialog.setCounterVisibility( View.GONE );
		}
		else {
			
			// Whole elapsed seconds followed by a double quote, e.g. 7 shows as 7".
			activity.loadingDialog.setCounterText( values[ 0 ] + "\"" );
			activity.loadingDialog.setCounterVisibility( View.VISIBLE );
		}
	}
	
	@Override
	protected void onPostExecute( final Boolean loading ) {
		
		try {

			activity.loadingDialog.dismiss();
		} 
		catch( Exception e ) {

		}
		
		// false means the two-minute limit was reached.
		if( loading != null && !loading ) {
			
			activity.finish();
		}
	}
}
