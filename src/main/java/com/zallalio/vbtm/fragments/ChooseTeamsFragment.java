package com.zallalio.vbtm.fragments;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallalio.utils.OptionsDialog;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.SelectionChangeListener;
import com.zallalio.vbtm.adapters.StringListAdapter;
import com.zallalio.vbtm.adapters.TeamSelectionAdapter;
import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.beans.IStanding;
import com.zallalio.vbtm.comparator.RankingEntryComparator;
import com.zallalio.vbtm.database.ResultEntry;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Stage;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the participants of the current stage by drilling down through ResultEntry
 * nodes. Selections made on every level are kept in resultsByKey.
 */
public class ChooseTeamsFragment extends BaseFragment {

	private ImageView titleIcon;
	private TextView titleLabel;

	ImageView sortIcon;
	Button selectAllButton;
	TextView emptyView;
	ListView teamList;
	private Button backButton, nextButton;
	TeamSelectionAdapter teamAdapter;

	ResultEntry currentNode;
	int depth;

	/**
	 * The top-level entries, shown whenever currentNode is null.
	 */
	private final List<ResultEntry> rootNodes = new ArrayList<ResultEntry>();

	/**
	 * This list backs teamAdapter. setTeams refills it in place, so the adapter always sees the
	 * same list.
	 */
	final List<ResultEntry> visibleNodes = new ArrayList<ResultEntry>();

	OptionsDialog confirmDialog, sortDialog;

	final RankingEntryComparator comparator = new RankingEntryComparator();

	// list position to restore for each navigation depth
	int[] stageIndices = new int[3];

	/**
	 * A mapping of entry ids to the selected results
	 */
	final SparseArray<List<Result>> resultsByKey = new SparseArray<List<Result>>();

	public static ChooseTeamsFragment newInstance() {
		final ChooseTeamsFragment result = new ChooseTeamsFragment();
		return result;
	}

	private final SelectionChangeListener selectionListener = new ActivityRefreshListener(
			this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = super.onCreateView(inflater, container,
				savedInstanceState);
		if (result == null) {
			result = inflater.inflate(R.layout.fragment_choose_teams,
					container, false);
		}

		titleIcon = (ImageView) result.findViewById(R.id.ivTitle);
		titleLabel = (TextView) result.findViewById(R.id.lblTitle);
		sortIcon = (ImageView) result.findViewById(R.id.ivSort);
		selectAllButton = (Button) result.findViewById(R.id.btSelectAll);
		emptyView = (TextView) result.findViewById(R.id.lblEmptyView);
		teamList = (ListView) result.findViewById(R.id.lvTeams);
		backButton = (Button) result.findViewById(R.id.btBack);
		nextButton = (Button) result.findViewById(R.id.btNext);

		return result;
	}

	/**
	 * Handles back navigation. At depth 0 it opens the last editable stage that is not complete,
	 * if any, and returns false. Otherwise it steps up one level and returns true. It also returns
	 * true when tryClaim fails.
	 */
	@Override
	public boolean isAlreadyClaimed() {
		if (tryClaim()) {
			if (depth <= 0) {

				for (int i = activity.getTournament().getStages().size() - 1; i >= 0; --i) {
					final Stage stage = activity.getTournament().getStages().get(i);
					if (!stage.isComplete() && !stage.isUnmodifiable()) {
						// open the last incomplete stage the stage editor can edit
						activity.setStage(stage);
						break;
					}
				}
				return false;
			}

			sortIcon.setVisibility(View.GONE);
			selectAllButton.setVisibility(View.GONE);

			if (currentNode != null) {
				final IStanding standing = BeanFactory.createStanding(activity
						.getStage().getTournament().getType(), activity
						.getStage().getTieBreaking());
				// Moving up shows the parent's children, or the root entries when there is no
				// parent.
				if (currentNode.getParent() != null) {
					setTeams(currentNode.getParent().getChildren(standing),
							false);
					currentNode = currentNode.getParent();
				} else {
					emptyView.setVisibility(View.GONE);
					setTeams(rootNodes, false);
					currentNode = null;
				}
			}

			// This forgets the saved position of the level being left. The depth cannot drop below
			// 0.
			stageIndices[depth] = 0;
			depth = Math.max(depth - 1, 0);

			scrollListTo(stageIndices[depth]);

			release();
		}

		return true;
	}

	@Override
	public void loadContent() {

		refreshActivity();
		setupTeamPicker();
	}

	public void setupTeamPicker() {

		if (activity.getStage() != null) {

			/*
			 * Count the dummy results of all groups and compare them with the
			 * number of empty slots the stage needs. Missing Result.EMPTY
			 * entries are added to, and surplus ones removed from, the groups,
			 * starting with the last group.
			 */
			final int total = activity.getStage().getByeCount();

			// sum counts results with real participants, and required counts dummy ones. Real
			// results are grouped by team id in resultsByKey.
			int sum = 0;
			int required = 0;

			for (Group group : activity.getStage().getGroups()) {
				for (Result result : group.getResults()) {
					if (result.getParticipant().isDummy()) {
						++required;
					} else {
						final int key = ResultEntry.lookupTeamId(result
								.getParticipant());
						List<Result> results = resultsByKey.get(key);
						if (results == null) {
							results = new ArrayList<Result>();
							resultsByKey.put(key, results);
						}
						results.add(result);
						++sum;
					}
				}
			}

			// calculate how many we need
			int difference = total - required;
			if (difference != 0) {
				// Each group gains or loses at most one Result.EMPTY per pass. A gap larger than
				// the group count leaves difference non-zero. For example, total 3 and required 1
				// with four groups: the last two groups each get EMPTY if they lack it.
				for (int i = activity.getStage().getGroups().size() - 1; i >= 0; --i) {
					final Group group = activity.getStage().getGroups().get(i);

					// we've finished once difference is 0
					if (difference == 0) {
						break;
					}

					if (difference > 0) {
						if (!group.getResults().contains(Result.EMPTY)) {
							// only push it in if it's not already there!
							group.getResults().add(Result.EMPTY);
							--difference;
							++required;
						}
					} else {
						if (group.getResults().contains(Result.EMPTY)) {
							// only pull it out if it's already there!
							group.getResults().remove(Result.EMPTY);
							++difference;
							--required;
						}
					}
				}
			}

			// This is how many participants are still to be chosen. For example, 8 participants
			// with 6 already assigned shows 2 and keeps Next disabled.
			int d = activity.getStage().getNumberOfParticipants() - sum;

			titleIcon.setImageResource(R.drawable.ic_my_teams);
			titleLabel.setText(activity.getString(R.string.choose_participants,
					d));

			nextButton.setEnabled(d == 0);
			nextButton.setVisibility(View.VISIBLE);
			sortDialog = new OptionsDialog(activity, R.string.sort_by,
					new StringListAdapter(activity, R.array.sort_type));
			sortDialog.setNegativeButton(R.string.cancel, null);
			sortDialog.getListView().setOnItemClickListener(
					new SortItemClickListener(this));

			selectAllButton.setVisibility(View.GONE);

			teamAdapter = new TeamSelectionAdapter(activity,
					R.layout.list_row_group, visibleNodes, activity.getStage());
			teamAdapter.setChangeListener(selectionListener);
			teamList.setAdapter(teamAdapter);
			teamList.setEmptyView(emptyView);

			emptyView.setVisibility(View.GONE);

			final IStanding standing = BeanFactory.createStanding(activity
					.getStage().getTournament().getType(), activity
					.getStage().getTieBreaking());

			// Roots are appended to rootNodes, which is not cleared here.
			rootNodes.addAll(ResultEntry.loadRoots(standing));

			setTeams(rootNodes, false);

			teamList.setOnItemClickListener(new StandingItemClickListener(this,
					standing));

			confirmDialog = new OptionsDialog(activity, R.string.random_fixtures);
			confirmDialog.setPositiveButton(R.string.yes, new HostClickListener(this));
			confirmDialog.setNegativeButton(R.string.no, new StageDiscardClickListener(this));

			final GroupSetupClickListener clickListener = new GroupSetupClickListener(
					this);
			backButton.setOnClickListener(clickListener);
			nextButton.setOnClickListener(clickListener);
			selectAllButton.setOnClickListener(clickListener);
			sortIcon.setOnClickListener(clickListener);
		}
	}

	/**
	 * Clears the visible node list and adds the provided nodes to it. This is
	 * used when either the roots (initial list) need to be displayed or the
	 * children of a node need to be displayed.
	 * 
	 * @param teams
	 *            The teams to show
	 * @param enabled
	 *            Whether or not the items can be checked.
	 */
	final void setTeams(List<ResultEntry> teams, boolean enabled) {
		visibleNodes.clear();
		if (teams != null) {
			visibleNodes.addAll(teams);
		}

		teamAdapter.setCheckable(enabled);

		teamAdapter.notifyDataSetChanged();

		scrollListTo(0);
	}

	/**
	 * Scrolls the list of teams to the specified index.
	 * 
	 * @param index
	 *            The index
	 */
	private void scrollListTo(int index) {

		// clear the focus
		teamList.clearFocus();

		// select now and again once the list has been laid out
		teamList.setSelection(index);

		teamList.post(new SelectItemRunnable(this, index));
	}

	/**
	 * Refresh based on various game state properties.
	 */
	final void updateSelectionState() {
		int selectedCount = teamAdapter.getSelectedResults().size();

		// add in previously selected teams from other levels in stage hierarchy
		for (int i = 0; i < resultsByKey.size(); ++i) {
			// The current node's own entry is skipped, because the adapter's live selection
			// replaces it.
			if (resultsByKey.keyAt(i) != currentNode.getId()) {
				for (Result result : resultsByKey.valueAt(i)) {
					if (!result.getParticipant().isDummy()) {
						++selectedCount;
					}
				}
			}
		}

		// update the results by key, so that we can track all the previously
		// selected teams
		List<Result> results = resultsByKey.get(currentNode.getId());
		if (results == null) {
			results = new ArrayList<Result>();
			resultsByKey.put(currentNode.getId(), results);
		}

		results.clear();
		results.addAll(teamAdapter.getSelectedResults());

		// For example, 8 participants with 3 picked here and 4 elsewhere leaves 1. Selection stays
		// enabled and Next stays disabled.
		final int remaining = activity.getStage().getNumberOfParticipants() - selectedCount;

		titleLabel.setText(activity.getString(R.string.choose_participants,
				remaining));
		selectAllButton.setTag(remaining);
		selectAllButton.setText(remaining > 0 && teamAdapter.hasUnselected() ? R.string.select_all
				: R.string.deselect_all);
		// At zero or below, no further selection is allowed. Next is enabled only at exactly zero.
		teamAdapter.setSelectionEnabled(remaining > 0);
		nextButton.setEnabled(remaining == 0);
	}
}
