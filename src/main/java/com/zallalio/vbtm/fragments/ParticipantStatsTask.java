/*
 * Builds head-to-head statistics for two participants in the background. The constructor sets up a
 * scratch group holding both participants and one trend per participant. doInBackground reads
 * every saved tournament of the selected type and feeds decided matches into the trends, the
 * scratch group's rounds and a list of direct meetings. onPostExecute switches the fragment to its
 * stats layout and binds adapters over that data. The busy indicator is set before the work and
 * cleared after it.
 */
package com.zallalio.vbtm.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.zallalio.utils.CommonUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.TrendListAdapter;
import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.beans.Trend;
import com.zallalio.vbtm.database.TournamentDao;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Round;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.Tournament;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the past matches of two participants and shows their statistics.
 */
final class ParticipantStatsTask extends AsyncTask<Void, Void, Void> {
	
	final MyStatsFragment owner;
	
	/**
	 * Template match, home against away, used to recognise each participant and their direct
	 * meetings.
	 */
	private final Match match;
	
	/**
	 * Scratch group based on the first stage of the selected tournament; it receives a one-match
	 * round copy for every match involving either participant, and its adapter shows standings
	 * over them.
	 */
	private final Group group;

	/**
	 * Index 0 is the home participant's trend, index 1 the away participant's.
	 */
	private final List<Trend> trends = new ArrayList<>();

	/**
	 * One-match rounds of direct meetings, renamed after their tournament and stage.
	 */
	private final List<Round> rounds = new ArrayList<>();
	
	/**
	 * Indexed by the stage type ordinal to label those rounds.
	 */
	private final String[] stageTypes;

	public ParticipantStatsTask(MyStatsFragment owner, Participant home, Participant away) {
		this.owner = owner;
		group = new Group(owner.selectedTournament.getStages().get(0));
		group.getResults().add(new Result(home));
		group.getResults().add(new Result(away));
		group.applyTournamentType(owner.selectedTournament.getType());
		match = new Match();
		match.setHome(home);
		match.setAway(away);
		trends.add(new Trend(home));
		trends.add(new Trend(away));
		stageTypes = owner.activity.getResources().getStringArray(R.array.stage_types);
	}
	
	@Override
	protected void onPreExecute() {
		owner.activity.setBusy(true);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		final List<Match> teamMatches =new ArrayList<>(), exactMatches = new ArrayList<>();
		Boolean found;
		List<Tournament> tournaments = TournamentDao.getTournaments(false, true);
		// Only saved tournaments of the same type as the selected one are scanned. Tournaments come
		// newest first; stages, rounds and matches are walked from last to first, so matches are
		// collected newest first.
		for (int i = 0; i < tournaments.size(); ++i) {
			Tournament tournament = (Tournament) CommonUtils.bytesToObject(TournamentDao.getTournamentData(tournaments.get(i).getName(), false));
			if (tournament != null && owner.selectedTournament.getType() == tournament.getType()) {
				for (int j = tournament.getStages().size() - 1; j >= 0; --j) {
					for (Group tmpGroup : tournament.getStages().get(j).getGroups()) {
						for (int k = tmpGroup.getRounds().size() - 1; k >= 0; --k) {
							Round tmpRound = tmpGroup.getRounds().get(k);
							for (int l = tmpRound.getMatches().size() - 1; l >= 0; --l) {
								found = false;
								Match tmpMatch = tmpRound.getMatches().get(l);
								// Undecided matches are ignored entirely.
								if (tmpMatch.getScore().isDecided()) {
									// A direct meeting passes both checks and so feeds both
									// trends.
									if (match.getHome().equals(tmpMatch.getAway()) || match.getHome().equals(tmpMatch.getHome())) {
										found = true;
										trends.get(0).addMatch(tmpMatch);
									}
									if (match.getAway().equals(tmpMatch.getAway()) || match.getAway().equals(tmpMatch.getHome())) {
										found = true;
										trends.get(1).addMatch(tmpMatch);
									}
									// Added once even when both participants played in it.
									if (found) {
										teamMatches.add(tmpMatch);
									}
									// A meeting counts in either orientation, home against away or
									// away against home.
									if (tmpMatch.equals(match) || tmpMatch.isReversedOf(match)) {
										exactMatches.add(tmpMatch);
									}
								}
							}
						}
					}
				}
			}
		}
		if (!teamMatches.isEmpty()) {
			for (Match tmpMatch : teamMatches) {
				// Each collected match gets its own copy of its round inside the scratch group
				// with every other match removed; e.g. a copied round of four matches keeps only
				// the one that was collected.
				Round round = tmpMatch.getRound().copyToGroup(group);
				for (int i = 0; i < round.getMatches().size(); ++i) {
					if (!round.getMatches().get(i).equals(tmpMatch)) {
						// Decrementing i after a removal re-checks the element that shifted into
						// this slot.
						round.getMatches().remove(i--);
					}
				}
				group.getRounds().add(round);
			}
		}
		if (!exactMatches.isEmpty()) {
			for (Match tmpMatch : exactMatches) {
				Stage stage = tmpMatch.getRound().getGroup().getStage();
				// This copy stays in the match's own group, so its stage and tournament remain
				// reachable for the name.
				Round round = tmpMatch.getRound().copyToGroup(tmpMatch.getRound().getGroup());
				for (int i = 0; i < round.getMatches().size(); ++i) {
					if (!round.getMatches().get(i).equals(tmpMatch)) {
						round.getMatches().remove(i--);
					}
				}
				// Names read "Tournament - Stage", or "Tournament - Stage[Round]" when the round
				// already had a name.
				if (CommonUtils.isEmptyString(round.getName())) {
					round.setName(stage.getTournament().getName() + " - " + stageTypes[stage.getType().ordinal()]);
				} else {
					round.setName(stage.getTournament().getName() + " - " + stageTypes[stage.getType().ordinal()] + "[" + round.getName() + "]");
				}
				rounds.add(round);
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		owner.titleLabel.setText(R.string.my_stats);
		owner.nextButton.setVisibility(View.GONE);
		owner.typeSpinner.setVisibility(View.GONE);
		owner.teamsList.setVisibility(View.GONE);
		owner.emptyView.setVisibility(View.GONE);
		owner.statsLayout.setVisibility(View.VISIBLE);
		owner.trendList.setAdapter(new TrendListAdapter(owner.activity, trends));
		owner.standingList.setAdapter(BeanFactory.createGroupAdapter(owner.selectedTournament.getType(), owner.activity, group, true));
		// Tie-breaking comes from the scratch group's stage, which is the selected tournament's
		// first stage.
		owner.matchesList.setAdapter(BeanFactory.createRoundAdapter(owner.selectedTournament.getType(), owner.activity, group.getStage().getTieBreaking(), rounds));
		owner.activity.setBusy(false);
	}

}
