/*
 * Saves a tournament in the background, inserting it when no row with its name and challenge flag
 * exists and updating its data otherwise. A result code then goes to the notifier on the UI
 * thread.
 */
package com.zallalio.vbtm.activities;

import android.os.AsyncTask;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.database.TournamentDao;
import com.zallalio.vbtm.model.Tournament;

final class SaveTournamentTask extends AsyncTask<Void, Void, Integer> {

	final GenericActivity activity;

	private final Tournament tournament;

	private final boolean challenge;

	private final Notifier notifier;

	private final String prefix;

	public SaveTournamentTask( GenericActivity activity, Tournament tournament, boolean challenge, Notifier notifier ) {

		super();

		this.activity = activity;
		this.tournament = tournament;

		this.challenge = challenge;

		this.notifier = notifier;

		// The tracked path segment comes from the activity's isChallenge rather than the challenge
		// argument.
		if( activity.isChallenge() ) {

			prefix = "Challenge/";
		}
		else {

			prefix = "Tournament/";
		}
	}

	@Override
	protected void onPreExecute() {

		activity.setLoading( true, activity.getString( R.string.saving ) );
	}

	@Override
	protected Integer doInBackground( Void... params ) {

		// Codes: 1 for inserted, 0 for updated, -1 for a null tournament or a failed insert or
		// update.
		int result = -1;

		if( tournament != null ) {

			boolean exists = TournamentDao.tournamentExists( tournament.getName(), challenge );
			byte[] tournamentData = tournament.toBytes();

			if( !exists ) {

				long saved = TournamentDao.insertTournament( tournament.getName(), challenge, tournament.getIcon(), tournamentData );
				if( saved != -1 ) {

					result = 1;

					// Example: a new tournament named Cup whose type name is T tracks
					// "/NewTournament/T/Cup".
					activity.trackScreen( "/New" + prefix + tournament.getType().name() + "/" + tournament.getName() );
				}
			}
			else {

				if( TournamentDao.updateTournamentData( tournament.getName(), challenge, tournamentData ) ) {

					result = 0;

					activity.trackScreen( "/Edit" + prefix + tournament.getType().name() + "/" + tournament.getName() );
				}
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute( Integer result ) {

		activity.showLoading( false );

		// A null notifier skips reporting; the save itself has already happened.
		if( notifier != null ) {

			notifier.publish( result );
		}
	}
}
