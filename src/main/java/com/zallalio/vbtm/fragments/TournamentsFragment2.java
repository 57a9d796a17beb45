/*
 * Shows the configured tournaments as an audience list with a back button. Views are found in
 * onCreateView and wired in setupViews, which loadContent calls after refreshActivity. Tapping a
 * row loads that tournament outside challenge mode and moves on to the permissions screen through
 * TournamentsItemClickListener.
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
import com.zallalio.vbtm.adapters.TournamentListAdapter3;

public class TournamentsFragment2 extends BaseFragment {
	
	private ImageView titleImage;
	private TextView titleLabel;
	private TextView emptyLabel;
	private ListView tournamentList;
	private Button backButton;

	/**
	 * Package-visible so the row click listener can fetch the tapped tournament by position.
	 */
	TournamentListAdapter3 adapter;
	
	public static TournamentsFragment2 newInstance() {
		return new TournamentsFragment2();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		if (v==null) {
			// Shares the layout with MyTournamentsFragment. The insert button is never looked up
			// here, so it keeps the visibility the layout gives it.
			v = inflater.inflate(R.layout.fragment_tournaments, container, false);
		}
		titleImage = (ImageView) v.findViewById(R.id.ivTitle);
		titleLabel = (TextView) v.findViewById(R.id.lblTitle);
		emptyLabel = (TextView) v.findViewById(R.id.lblEmptyView);
		tournamentList = (ListView) v.findViewById(R.id.lvTournaments);
		backButton = (Button) v.findViewById(R.id.btBack);
		return v;
	}
	
	@Override
	public void loadContent() {
		
		refreshActivity();
		setupViews();
	}
	
	public void setupViews() {
		titleImage.setImageResource(R.drawable.ic_share);
		titleLabel.setText(R.string.my_tournaments_audience);
		
		// The rows come from activity.getConfiguredTournaments() at the time setupViews runs, and
		// each call builds a new adapter.
		adapter = new TournamentListAdapter3(activity, R.layout.list_row_tournament_audience, activity.getConfiguredTournaments());
		tournamentList.setAdapter(adapter);
		tournamentList.setEmptyView(emptyLabel);
		emptyLabel.setVisibility(View.GONE);
		tournamentList.setOnItemClickListener(new TournamentsItemClickListener(this));
		
		BackClickListener2 backListener = new BackClickListener2(this);
		backButton.setOnClickListener(backListener);
	}
	
}
