/*
 * Screen for comparing the statistics of two participants. populate builds a one-group stage in a
 * scratch tournament whose type follows the current match or defaults to soccer, fills a
 * selectable participant list from stored results, and wires the type spinner and buttons. Loading
 * is asynchronous: loadMatches hands a collector and a sort callback to the activity, and the
 * callback copies the sorted entries into participantStats, the list the adapter shows. Choosing
 * exactly two participants enables Next, which starts a ParticipantStatsTask; with a current match
 * its home and away sides are compared at once.
 */
package com.zallalio.vbtm.fragments;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zallalio.utils.ClickListener;
import com.zallalio.utils.LinearListView;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.TeamSelectionAdapter;
import com.zallalio.vbtm.adapters.TournamentTypeSpinnerAdapter;
import com.zallalio.vbtm.database.ResultEntry;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Tournament;
import com.zallalio.vbtm.model.TournamentType;

import java.util.ArrayList;
import java.util.List;

public class MyStatsFragment extends BaseFragment {

	ListView teamsList;

	/**
	 * Backing list of resultsAdapter; ResultsSortCallback refills it in place, so it has to stay
	 * the same instance.
	 */
	final List<ResultEntry> participantStats = new ArrayList<ResultEntry>();

	LinearListView trendList;

	Spinner typeSpinner;

	LinearListView standingList;

	LinearListView matchesList;

	/**
	 * Holds the selected tournament type, which ParticipantCollector filters on, and supplies the
	 * first stage the adapter is built on.
	 */
	final Tournament selectedTournament = new Tournament();

	TextView emptyView;

	private TextView emptyMatchesView;

	/**
	 * Hidden by resetViews while participants are being chosen.
	 */
	View statsLayout;

	private ImageView titleImage;

	TextView titleLabel;

	private Button backButton;

	/**
	 * Besides starting a comparison, its visibility is read by isAlreadyClaimed to tell the
	 * selection view from the stats view; resetViews makes it visible again.
	 */
	Button nextButton;

	TeamSelectionAdapter resultsAdapter;

	public static MyStatsFragment newInstance() {
		MyStatsFragment fragment = new MyStatsFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View superView = super.onCreateView(inflater, container, savedInstanceState);
		final View rootView;
		if (superView == null) {
			rootView = inflater.inflate(R.layout.fragment_my_stats, container, false);
		} else {
			rootView = superView;
		}

		initViews(rootView);
		return rootView;
	}

	private void initViews(View rootView) {
		this.titleImage = (ImageView) rootView.findViewById(R.id.ivTitle);
		this.titleLabel = (TextView) rootView.findViewById(R.id.lblTitle);
		this.statsLayout = rootView.findViewById(R.id.layoutStats);
		this.typeSpinner = (Spinner) rootView.findViewById(R.id.cmbTournamentType);
		this.emptyView = (TextView) rootView.findViewById(R.id.lblEmptyView);
		this.emptyMatchesView = (TextView) rootView.findViewById(R.id.lblEmptyViewMatches);
		this.teamsList = (ListView) rootView.findViewById(R.id.lvTeams);
		this.trendList = (LinearListView) rootView.findViewById(R.id.lvTrend);
		this.standingList = (LinearListView) rootView.findViewById(R.id.lvStanding);
		this.matchesList = (LinearListView) rootView.findViewById(R.id.lvMatches);
		this.backButton = (Button) rootView.findViewById(R.id.btBack);
		this.nextButton = (Button) rootView.findViewById(R.id.btNext);
	}

	/**
	 * Without a current match and with Next hidden, a back press only returns to the selection
	 * view and yields true; otherwise a successful tryClaim clears the current match and yields
	 * false, and a failed one yields true.
	 */
	@Override
	public boolean isAlreadyClaimed() {
		// from the stats view, go back to the participant selection first
		if (activity.getMatch() == null && nextButton.getVisibility() == View.GONE) {
			resetViews();
		} else {
			if (tryClaim()) {
				activity.setMatch((Match) null);
				return false;
			}
		}
		return true;
	}

	@Override
	public void loadContent() {
		refreshActivity();
		populate();
	}

	public void populate() {
		titleImage.setImageResource(R.drawable.ic_my_stats);
		titleLabel.setText(R.string.compare_participants);

		// With no match the type starts as soccer; the spinner then lets the user change it.
		if (activity.getMatch() == null) {
			selectedTournament.setType(TournamentType.SOCCER);
		} else {
			selectedTournament.setType(activity.getMatch().getRound().getGroup().getStage().getTournament().getType());
		}
		// Gives the adapter's stage exactly one group for all listed participants.
		selectedTournament.getStages().get(0).setGroupCount(1);

		resultsAdapter = new TeamSelectionAdapter(activity, R.layout.list_row_group, participantStats, selectedTournament.getStages().get(0), true);
		resultsAdapter.setChangeListener(new TeamSelectionListener(this));

		teamsList.setAdapter(resultsAdapter);
		teamsList.setEmptyView(emptyView);
		matchesList.setEmptyView(emptyMatchesView);

		final TournamentTypeSpinnerAdapter typeAdapter = new TournamentTypeSpinnerAdapter(activity);
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner.setOnItemSelectedListener(new TournamentTypeSelectListener(this, typeAdapter));

		// Must follow the adapter setup, because with no match resetViews calls loadMatches, which
		// clears the adapter's selection.
		resetViews();
		final ClickListener listener = new StatsButtonClickListener(this);
		backButton.setOnClickListener(listener);
		nextButton.setOnClickListener(listener);

		if (activity.getMatch() != null) {
			// Picks the spinner entry by enum ordinal; with a match active,
			// TournamentTypeSelectListener ignores the change, so no reload follows.
			typeSpinner.setSelection(selectedTournament.getType().ordinal());
			compareParticipants(activity.getMatch().getHome(), activity.getMatch().getAway());
		}
	}

	private void resetViews() {
		titleLabel.setText(R.string.compare_participants);
		nextButton.setEnabled(false);
		nextButton.setVisibility(View.VISIBLE);
		typeSpinner.setVisibility(View.VISIBLE);
		statsLayout.setVisibility(View.GONE);
		if (activity.getMatch() == null) {
			loadMatches();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void compareParticipants(Participant participant1, Participant participant2) {
		ParticipantStatsTask statsTask = new ParticipantStatsTask(this, participant1, participant2);
		// From Honeycomb on, plain execute runs tasks one after another, so the thread pool is
		// used to run this one in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			statsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			statsTask.execute();
		}
	}

	final void loadMatches() {
		// Drops the old selection before the list is reloaded, so no stale pair stays selected.
		resultsAdapter.clearSelection();
		// The collector fills entries on the loading thread; the callback moves them into the shown list.
		final List<ResultEntry> entries = new ArrayList<ResultEntry>();
		// Shared by every ResultEntry.fromResult call of this one load; each load gets a fresh
		// one.
		final SparseArray positions = new SparseArray();
		activity.loadResults(new ParticipantCollector(this, positions, entries), new ResultsSortCallback(this, entries));
	}
}
