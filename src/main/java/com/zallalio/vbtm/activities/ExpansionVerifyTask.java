/*
 * Verifies the downloaded expansion files in the background and then hands control back to the
 * downloader activity. Before the work starts, it clears notifications and switches the screen to
 * an indeterminate verifying state. The background pass opens each present file as a zip archive
 * and attaches it to its XAPKFile entry. Afterwards the activity finishes with success.
 */
package com.zallalio.vbtm.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.zallalio.vbtm.R;
import com.zallalio.vending.expansion.XAPKFile;
import com.zallalio.vending.expansion.downloader.ExpansionFileHelper;

import java.io.IOException;

class ExpansionVerifyTask extends AsyncTask<Void, Void, Void> {

	final XAPKDownloaderActivity activity;
	final Context context;
	
	ExpansionVerifyTask( XAPKDownloaderActivity activity, Context context ) {
		
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {

		// Removes every notification this app has posted before verification starts.
		NotificationManager NM = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
		NM.cancelAll();
		
		activity.statusText.setText( R.string.text_verifying_download );
				
		activity.pauseButton.setVisibility( View.GONE );
		activity.cancelButton.setVisibility( View.GONE );
				
		activity.progressAverageSpeed.setVisibility( View.GONE );
		activity.progressTimeRemaining.setVisibility( View.GONE );
		activity.progressAsPercentage.setVisibility( View.GONE );
		activity.progressAsFraction.setVisibility( View.GONE );
		
		activity.progressBar.setIndeterminate( true );
		
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground( Void... params ) {

		XAPKFile xf;
		for( int i = 0; i < XAPKDownloaderActivity.expansionFiles.length; i++ ) {
			
	    		xf = XAPKDownloaderActivity.expansionFiles[i];
	    		// Empty slots and entries without a file name are skipped.
	    		if( xf == null || xf.getFileName() == null ) continue;
	    		
			// Only a file that is present with its expected size is opened; a missing or
			// wrong-sized file gets no zip attached.
			if( ExpansionFileHelper.doesFileExist( context, xf.getFileName(), xf.getFileSize(), false ) ) {
	    			
				String filePath = ExpansionFileHelper.getFilePath( context, xf.getFileName() );

				ZipResourceFile apkEF = null;		
				try {
					
					apkEF = new ZipResourceFile( filePath );
				} 
				catch( IOException e ) {
	
					e.printStackTrace();
				}
				finally {
	
					if( apkEF != null ) {
						
						xf.setZipFile( apkEF );
					}
				}
	    		}
	    		
	    }

		return null;
	}

	@Override
	protected void onPostExecute( final Void nothing ) {

		super.onPostExecute( nothing );
		
		// Runs whatever each file's outcome was, since doInBackground reports nothing back.
		activity.finishWithSuccess();
	}

}
