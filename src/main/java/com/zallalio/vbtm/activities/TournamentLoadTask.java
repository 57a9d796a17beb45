/*
 * Supplies a full tournament to a notifier. It reloads the tournament from storage in the
 * background when forced or when the given object has no type.
 */
package com.zallalio.vbtm.activities;

import android.os.AsyncTask;

import com.zallalio.utils.CommonUtils;
import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.database.TournamentDao;
import com.zallalio.vbtm.model.Tournament;

final class TournamentLoadTask extends AsyncTask<Void, Void, Void> {

	final GenericActivity activity;
	private Tournament tournament;
	
	private final boolean challenge;
	
	private final boolean forceReload;
	
	private final Notifier notifier;
	private final Notifier completion;
	
	public TournamentLoadTask( GenericActivity activity, Tournament tournament, boolean challenge, boolean forceReload, Notifier notifier, Notifier completion ) {

		super();
		
		this.activity = activity;
		this.tournament = tournament;
		
		this.challenge = challenge;
		
		this.forceReload = forceReload;
		
		this.notifier = notifier;
		
		this.completion = completion;
	}

	@Override
	protected void onPreExecute() {

		activity.showLoading( true );
	}

	@Override
	protected Void doInBackground( Void... params ) {

		// The tournament passed in must be non-null, since its type and name are read here.
		if( forceReload || tournament.getType() == null ) {

	 		tournament = (Tournament) CommonUtils.bytesToObject( TournamentDao.getTournamentData( tournament.getName(), challenge ) );
		}

		// notifier is required and is called on the worker thread with whatever was loaded.
		notifier.publish( tournament );
		
		return null;
	}

	@Override
	protected void onPostExecute( final Void notUsed ) {

		activity.showLoading( false );
		
		// completion is optional, runs on the UI thread, and is skipped when no tournament
		// resulted.
		if( completion != null && tournament != null ) {

			completion.publish( tournament );
		}
	}
}
