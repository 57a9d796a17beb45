/*
 * Loads every tournament that TournamentDao.getTournaments(false) lists, deserializes each in the
 * background and hands it to a notifier. The activity's loading indicator stays up for the
 * duration.
 */
package com.zallalio.vbtm.activities;

import android.os.AsyncTask;

import com.zallalio.utils.CommonUtils;
import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.database.TournamentDao;
import com.zallalio.vbtm.model.Tournament;

final class LoadAllTournamentsTask extends AsyncTask<Void, Void, Void> {

	final GenericActivity activity;

	private final Notifier tournamentNotifier;
	private final Notifier completionNotifier;

	public LoadAllTournamentsTask( GenericActivity activity, Notifier tournamentNotifier, Notifier completionNotifier ) {

		super();

		this.activity = activity;

		this.tournamentNotifier = tournamentNotifier;
		this.completionNotifier = completionNotifier;
	}

	@Override
	protected void onPreExecute() {

		activity.showLoading( true );
	}

	@Override
	protected Void doInBackground( Void... params ) {

		Tournament loaded;
		byte[] tournamentData;
		for( Tournament tournament : TournamentDao.getTournaments( false ) ) {

			tournamentData = TournamentDao.getTournamentData( tournament.getName(), false );

			loaded = (Tournament) CommonUtils.bytesToObject( tournamentData );

			// tournamentNotifier is required and is called on the worker thread once per listed
			// tournament, so it must not touch views directly.
			tournamentNotifier.publish( loaded );
		}

		return null;
	}

	@Override
	protected void onPostExecute( final Void notUsed ) {

		activity.showLoading( false );

		// The completion notifier is optional and runs on the UI thread after every tournament has
		// been published.
		if( completionNotifier != null ) {

			completionNotifier.publish( );
		}
	}
}
