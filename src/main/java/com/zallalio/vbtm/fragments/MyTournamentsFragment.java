/*
 * Lists the user's tournaments, or their challenges when the activity's challenge flag is set.
 * onCreateView only looks up the views. loadContent later wires the adapter and listeners, so
 * setupViews must run after onCreateView. If a tournament is still set on the activity when the
 * list is shown, it is saved first, and ReloadCallback reloads the list and clears it. Row taps,
 * row actions and button clicks go to separate package classes that reach back through the adapter
 * and activity fields.
 */
package com.zallalio.vbtm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.TournamentListAdapter2;
import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.model.Tournament;

public class MyTournamentsFragment extends BaseFragment {
	
	private ImageView titleImage;
	private TextView titleLabel;
	private TextView emptyLabel;
	private ListView tournamentList;
	private Button insertButton;
	private Button backButton;
	
	/**
	 * Package-visible so the listeners and callbacks can read, extend and reload the list. A new
	 * adapter replaces it on every setupViews call.
	 */
	TournamentListAdapter2 adapter;
	
	public static MyTournamentsFragment newInstance() {
		return new MyTournamentsFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// super.onCreateView may already supply a view. Only when it returns null is the shared
		// tournaments layout inflated.
		if (v==null) {
			v = inflater.inflate(R.layout.fragment_tournaments, container, false);
		}
		titleImage = (ImageView) v.findViewById(R.id.ivTitle);
		titleLabel = (TextView) v.findViewById(R.id.lblTitle);
		emptyLabel = (TextView) v.findViewById(R.id.lblEmptyView);
		tournamentList = (ListView) v.findViewById(R.id.lvTournaments);
		insertButton = (Button) v.findViewById(R.id.btInsert);
		backButton = (Button) v.findViewById(R.id.btBack);
		return v;
	}
	
	@Override
	public void loadContent() {
		
		// This runs before setupViews, which reads activity throughout.
		refreshActivity();
		setupViews();
	}
	
	public void setupViews() {
		
		if (activity.isChallenge()) {
			titleImage.setImageResource(R.drawable.ic_group);
			titleLabel.setText(R.string.my_challenges);
		} else {
			titleImage.setImageResource(R.drawable.ic_my_tournaments);
			titleLabel.setText(R.string.my_tournaments);
		}

		// The same layout also serves TournamentsFragment2, which never looks up this button, so
		// it is made visible here.
		insertButton.setVisibility(View.VISIBLE);
		
		adapter = new TournamentListAdapter2(activity);
		TournamentItemListener tournamentItemListener = new TournamentItemListener(this);
		adapter.setListener(tournamentItemListener);
		tournamentList.setAdapter(adapter);
		tournamentList.setEmptyView(emptyLabel);
		tournamentList.setOnItemClickListener(new MyTournamentsItemClickListener(this));
		
		MyTournamentsClickListener clickListener = new MyTournamentsClickListener(this);
		backButton.setOnClickListener(clickListener);
		insertButton.setOnClickListener(clickListener);
		
		// A tournament still held by the activity is saved. ReloadCallback then reloads the
		// adapter when the save publishes 1, and clears the activity's tournament.
		if (activity.getTournament()!=null) {
			Tournament reloadTournament = activity.getTournament();
			Notifier reloadCallback = new ReloadCallback(this);
			activity.saveTournament(reloadTournament, activity.isChallenge(), reloadCallback);
		}
	}
}
