/*
 * Copies a participant's new name, icon and weight into every stored tournament that lists it, in
 * the background with loading shown. Each tournament is deserialized, searched stage by stage and
 * group by group for a result whose participant equals the given one, changed in place, and
 * written back only if something changed.
 */
package com.zallalio.vbtm.activities;

import android.os.AsyncTask;

import com.zallalio.utils.CommonUtils;
import com.zallalio.vbtm.database.TournamentDao;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Icon;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.Tournament;

import java.util.Iterator;

final class ParticipantUpdateTask extends AsyncTask<Void, Void, Void> {

	final GenericActivity activity;
	
	private final Participant participant;
	private final int weight;
	private final Icon icon;
	private final String name;
	
	public ParticipantUpdateTask( GenericActivity activity, Participant participant, int weight, Icon icon, String name ) {

		super();
		
		this.activity = activity;
		
		this.participant = participant;
		this.weight = weight;
		this.icon = icon;
		this.name = name;
	}

	@Override
	protected void onPreExecute() {

		activity.showLoading( true );
	}

	@Override
	protected Void doInBackground( Void... params ) {
		
		Tournament loaded;
		
		byte[] tournamentData;
		
		boolean updated;

		Iterator<Result> subiterator;
		Result subresult;
		
		for( Tournament tournament : TournamentDao.getTournaments( false ) ) {

			tournamentData = TournamentDao.getTournamentData( tournament.getName(), false );

			loaded = (Tournament) CommonUtils.bytesToObject( tournamentData );
			// Data that deserializes to null is skipped.
			if( loaded != null ) {

				updated = false;

				// only the first result of the participant is updated in each tournament
				verify:
				for( Stage stage : loaded.getStages() ) {

					for( Group group : stage.getGroups() ) {

						subiterator = group.getResults().iterator();
							
						while( subiterator.hasNext() ) {

							subresult = subiterator.next();

							if( subresult.getParticipant().equals( participant ) ) {

								// A null name leaves name and icon untouched; a non-null name is
								// always written and marks the tournament updated, even when it is
								// unchanged.
								if( name != null ) {

									subresult.getParticipant().setName( name );
									// The icon is replaced only when Icon.areEqual reports a
									// difference.
									if( !Icon.areEqual( subresult.getParticipant().getIcon(), icon ) ) {

										subresult.getParticipant().setIcon( icon );
									}								

									updated = true;
								}
								
								// Weight is compared first, so an equal weight alone causes no
								// rewrite.
								if( subresult.getParticipant().getWeight() != weight ) {
										
									subresult.getParticipant().setWeight( weight );
									updated = true;
								}

								break verify;
							}							
						}
					}
				}

				if( updated ) {

					// The tournament is saved back under the same name and the same false flag it
					// was read with, replacing the stored bytes.
					tournamentData = loaded.toBytes();
					TournamentDao.updateTournamentData( loaded.getName(), false, tournamentData );
				}
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute( final Void nothing ) {

		activity.showLoading( false );
	}
}
