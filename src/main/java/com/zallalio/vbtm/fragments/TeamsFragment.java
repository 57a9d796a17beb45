/*
 * Shows the user's teams as a tree of TeamEntry rows, from root teams down to leaf participants,
 * with preview, weight editing, sorting, logo path settings and delete confirmation. Helper
 * listeners in this package read and write its package-private fields: TeamItemClickListener moves
 * down a level, isAlreadyClaimed moves back up, and showTeams replaces the visible rows.
 * Navigation state is level plus selectedPositions, the row tapped at each level; both are saved
 * with the instance state and replayed by initViews to rebuild the path. initViews needs
 * onCreateView to have looked up the views first.
 */
package com.zallalio.vbtm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallalio.utils.ClickListener;
import com.zallalio.utils.OptionsDialog;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.StringListAdapter;
import com.zallalio.vbtm.adapters.TeamListAdapter;
import com.zallalio.vbtm.adapters.TeamSelectListener;
import com.zallalio.vbtm.comparator.TeamEntryComparator;
import com.zallalio.vbtm.database.ImagesDbContract.TeamEntry;
import com.zallalio.vbtm.dialog.InputDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the list of teams inserted by the user, inside this list it's possible to 
 * add logo and change weight.
 */
public class TeamsFragment extends BaseFragment {
	
	/*
	 * Icons
	 */
	
	private ImageView titleIcon, settingsIcon;
	
	/**
	 * The sort icon is shown by the click listeners only when a list has rows and hidden again on
	 * going back.
	 */
	ImageView sortIcon, previewIcon;
	
	/*
	 * Labels
	 */
	
	TextView titleLabel, emptyLabel, iconPathLabel;
	
	/*
	 * Views
	 */
	
	View previewLayout;
	
	ListView teamList;
	
	/*
	 * Buttons
	 */
	
	private Button infoButton, backButton;
	
	/**
	 * Shown only in folders whose children can be edited.
	 */
	Button insertButton;
	
	/*
	 * Inputs
	 */
	
	EditText weightInput;
	
	/*
	 * Adapters
	 */
	
	TeamListAdapter teamAdapter;
	
	/*
	 * Models
	 */

	private final List<TeamEntry> teams = new ArrayList<>();	
	
	/**
	 * Rows bound to teamAdapter; showTeams replaces its content, while the sort and delete
	 * listeners change it in place.
	 */
	final List<TeamEntry> filteredTeams = new ArrayList<>();
	
	/**
	 * Shared with SortOrderClickListener, which sets its direction, and TeamItemClickListener,
	 * which sorts children with it.
	 */
	final TeamEntryComparator comparator = new TeamEntryComparator();

	/**
	 * Entry whose children or preview are shown; null at the root list.
	 */
	TeamEntry selectedTeam;
	
	/* Navigation */
	
	int level, selectedPositions[] = new int[4];
	
	/*
	 * Dialogs
	 */
	
	InputDialog logoPathDialog;
	
	/**
	 * The delete dialog is reused for every delete, and DeleteConfirmCallback sets its message
	 * before each show.
	 */
	OptionsDialog sortDialog, infoDialog, deleteDialog;

	/**
	 * Delete actions on adapter rows go to this listener, which starts the tournament check and
	 * confirmation.
	 */
	private TeamSelectListener itemListener = new ParticipantDeleteListener(this);
	
	/**
	 * Creates a new instance.
	 * 
	 * @return the new instance
	 */
	public static TeamsFragment newInstance() {
		return new TeamsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class may already supply a view; the layout is inflated only when it returns
		// null.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		if (v == null) {
			v = inflater.inflate(R.layout.fragment_teams, container, false);
		}
		/*
		 * Get references to views and aggregated objects.
		 */
		titleIcon = (ImageView) v.findViewById(R.id.ivTitle);
		titleLabel = (TextView) v.findViewById(R.id.lblTitle);
		sortIcon = (ImageView) v.findViewById(R.id.ivSort);
		settingsIcon = (ImageView) v.findViewById(R.id.ivSettings);
		emptyLabel = (TextView) v.findViewById(R.id.lblEmptyView);
		teamList = (ListView) v.findViewById(R.id.lvTeams);
		previewLayout = v.findViewById(R.id.layoutPreview);
		infoButton = (Button) v.findViewById(R.id.btInfoWeight);
		weightInput = (EditText) v.findViewById(R.id.txtWeight);
		previewIcon = (ImageView) v.findViewById(R.id.ivPreview);
		iconPathLabel = (TextView) v.findViewById(R.id.lblIconPath);
		backButton = (Button) v.findViewById(R.id.btBack);
		insertButton = (Button) v.findViewById(R.id.btInsert);
		// Restores the navigation state that initViews replays.
		if (savedInstanceState != null) {
			level = savedInstanceState.getInt("level", 0);
			selectedPositions = savedInstanceState.getIntArray("selectedPositions");
			if (selectedPositions == null) {
				selectedPositions = new int[3];
			}
		}
		return v;
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedState) {
		// Keys must match the ones read back in onCreateView.
		savedState.putInt("level", level);
		savedState.putIntArray("selectedPositions", selectedPositions);
		super.onSaveInstanceState(savedState);
	}
	
	/**
	 * Handles back: when tryClaim succeeds at the root level it returns false so the caller
	 * handles back, at deeper levels it steps up one level and returns true, and when tryClaim
	 * fails it returns true and does nothing.
	 */
	@Override
	public boolean isAlreadyClaimed() {
		boolean ret = true;
		if (tryClaim()) {
			activity.setTeamEntry(null);
			if (level > 0) {
				sortIcon.setVisibility(View.GONE);
				// Leaving a preview saves a changed weight before showing the list again.
				if (previewLayout.getVisibility() == View.VISIBLE) {
					previewLayout.setVisibility(View.GONE);
					teamList.setVisibility(View.VISIBLE);
					try {
						// A weight that does not parse is skipped and the old weight kept.
						final int weight = Integer.parseInt(weightInput.getText().toString().trim());
						if (weight != selectedTeam.getParticipant().getWeight()) {
							selectedTeam.getParticipant().setWeight(weight);
							// The activity is told only when the database update succeeds.
							if (TeamEntry.updateWeight(selectedTeam.getId(), weight)) {
								activity.updateParticipant(selectedTeam.getParticipant(), weight, null, null);
							}
						}
					} catch (Exception e) {
						/*
						 * Some error occurred while trying to parse the input weight, just skip it.
						 */
					}
					previewIcon.setImageBitmap(null);
					activity.setTeamEntry(null);
					// The preview belongs to a leaf whose parent's list is still loaded, so only
					// selectedTeam and the title move up; the title gets two lines when a
					// grandparent exists.
					selectedTeam = selectedTeam.getParent();
					if (selectedTeam.getParent() != null) {
						titleLabel.setText(selectedTeam.getParent().getParticipant().getName() + "\n" + selectedTeam.getParticipant().getName());
					} else {
						titleLabel.setText(selectedTeam.getParticipant().getName());
					}
				} else {
					// From a folder list, back shows the parent's children and moves selectedTeam
					// up; a top-level team returns to the root list and sets selectedTeam to null.
					if (selectedTeam != null) {
						if (selectedTeam.getParent() != null) {
							titleLabel.setText(selectedTeam.getParent().getParticipant().getName() + "\n" + selectedTeam.getParticipant().getName());
							if (selectedTeam.getParent().isFlagEditChildren()) {
								teamAdapter.setDeletable(true);
								insertButton.setVisibility(View.VISIBLE);
							} else {
								teamAdapter.setDeletable(false);
								insertButton.setVisibility(View.GONE);
							}
							showTeams(selectedTeam.getParent().getChildren());
							selectedTeam = selectedTeam.getParent();
							if (selectedTeam.getParent() != null) {
								titleLabel.setText(selectedTeam.getParent().getParticipant().getName() + "\n" + selectedTeam.getParticipant().getName());
							} else {
								titleLabel.setText(selectedTeam.getParticipant().getName());
							}
						} else {
							teamAdapter.setDeletable(false);
							titleLabel.setText(R.string.my_teams);
							emptyLabel.setVisibility(View.GONE);
							insertButton.setVisibility(View.GONE);
							showTeams(teams);
							selectedTeam = null;
						}
					}
				}
				// The slot of the level being left is cleared, then level drops by one, floored at
				// zero, and the list scrolls to the row tapped there; e.g. level 2 clears slot 2,
				// becomes 1 and scrolls to selectedPositions[1].
				selectedPositions[level] = 0;
				scrollToPosition(selectedPositions[level = Math.max(level - 1, 0)]);
				release();
			} else {
				ret = false;
			}
		}
		return ret;
	}
	
	@Override
	public void loadContent() {
		refreshActivity();
		initViews();
	}
	
	/**
	 * Initializes all views.
	 */
	public void initViews() {
		titleIcon.setImageResource(R.drawable.ic_my_teams);
		titleLabel.setText(R.string.my_teams);
		settingsIcon.setVisibility(View.VISIBLE);
		insertButton.setVisibility(View.GONE);
		/*
		 * Setup the sort dialog
		 */
		sortDialog = new OptionsDialog(activity, R.string.sort_by, new StringListAdapter(activity, R.array.sort_type));
		sortDialog.setNegativeButton(R.string.cancel, null);
		sortDialog.getListView().setOnItemClickListener(new SortOrderClickListener(this));
		/*
		 * Setup path dialog
		 */
		logoPathDialog = new InputDialog(activity);
		logoPathDialog.setMessage(R.string.default_logo_path_message);
		logoPathDialog.getInputField().setHint(R.string.default_logo_path);
		logoPathDialog.setActionButton(R.string.ok, new SaveLogoPathListener(this));
		logoPathDialog.setNeutralButton(R.string.reset, new ResetLogoPathListener(this));
		logoPathDialog.setNegativeButton(R.string.cancel, null);
		/*
		 * Info dialog
		 */
		infoDialog = new OptionsDialog(activity);
		infoDialog.setPositiveButton(R.string.ok, null);
		/*
		 * Team delete dialog
		 */
		deleteDialog = new OptionsDialog(activity, R.string.participant_delete);
		deleteDialog.setNegativeButton(R.string.cancel, null);
		/*
		 * Initialize team list view
		 */
		teamAdapter = new TeamListAdapter(activity, R.layout.list_row_participant, filteredTeams);
		teamAdapter.setListener(itemListener);
		teamList.setAdapter(teamAdapter);
		teamList.setEmptyView(emptyLabel);
		previewLayout.setVisibility(View.GONE);
		// Root teams are reloaded from the database on every call.
		teams.clear();
		teams.addAll(TeamEntry.loadRootTeams());
		showTeams(teams);
		teamList.setOnItemClickListener(new TeamItemClickListener(this));
		final ClickListener listener = new ToolbarClickListener2(this);
		backButton.setOnClickListener(listener);
		insertButton.setOnClickListener(listener);
		infoButton.setOnClickListener(listener);
		sortIcon.setOnClickListener(listener);
		settingsIcon.setOnClickListener(listener);
		// Replays the saved path: level restarts at 0 and every saved row but the last is clicked
		// again, which lets TeamItemClickListener rebuild level; e.g. saved level 2 with positions
		// 3 and 1 clicks row 3, setting level to 1, then scrolls to row 1.
		int lvl = level;
		level = 0;
		for (int i = 0; i < lvl; ++i) {
			if (i < lvl - 1) {
				teamList.performItemClick(teamList, selectedPositions[i], -1);
			}
			scrollToPosition(selectedPositions[i]);
		}
		// When the activity holds an entry to save, the editor is reopened with level 2 and the
		// first two positions reset to 0.
		if (activity.getTeamEntryToSave() != null && tryClaim()) {
			selectedPositions[0] = 0;
			selectedPositions[1] = 0;
			level = 2;
			activity.setTeamEntry(activity.getTeamEntryToSave());
			activity.showFragment(ParticipantEditorFragment.newInstance());
		}
	}
	
	/**
	 * Null clears the rows; the entries are copied, so sorting or removing rows does not touch the
	 * caller's list.
	 */
	void showTeams(List<TeamEntry> teams) {
		filteredTeams.clear();
		if (teams != null) {
			filteredTeams.addAll(teams);
		}
		teamAdapter.notifyDataSetChanged();
		scrollToPosition(0);
	}
	
	/**
	 * The selection is set now and again from a SetSelectionTask posted to the list, which runs
	 * later on the UI thread.
	 */
	private void scrollToPosition(int i) {
		teamList.clearFocus();
		teamList.setSelection(i);
		teamList.post(new SetSelectionTask(this, i));
	}

}
