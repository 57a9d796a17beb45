/*
 * Drills into a tree of result entries when a row of ChooseTeamsFragment is tapped. It records the
 * tapped position for the current depth, loads the node's children, fills an empty editable folder
 * from its image files on disk, and shows the children. At the leaf level it works out which
 * results are selected, caches that per node id in resultsByKey and refreshes the selection
 * controls.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallalio.utils.BitmapUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.IStanding;
import com.zallalio.vbtm.database.ImagesDbContract.TeamEntry;
import com.zallalio.vbtm.database.ResultEntry;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Icon;
import com.zallalio.vbtm.model.Result;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class StandingItemClickListener implements AdapterView.OnItemClickListener {

	final IStanding standing;

	final ChooseTeamsFragment owner;

	StandingItemClickListener(ChooseTeamsFragment owner, IStanding standing) {
		this.owner = owner;
		this.standing = standing;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps outside the adapter's range are ignored.
		if (position >= 0 && position < owner.teamAdapter.getCount()) {
			owner.currentNode = owner.teamAdapter.getMatch(position);
			owner.stageIndices[owner.depth] = position;
			// Depth is capped at the last slot of stageIndices, so taps deeper than that overwrite
			// the last slot.
			owner.depth = Math.min(owner.depth + 1, owner.stageIndices.length - 1);
			List<Result> selected;
			List<ResultEntry> entries = owner.currentNode.getChildren(standing);
			owner.emptyView.setText(owner.activity.getString(R.string.no_participant_found, 
					owner.currentNode.getResult().getParticipant().getName(), owner.currentNode.getResult().getParticipant().getName()));
			if (entries.isEmpty()) {
				// A node with no children that allows editing gets one child entry per file in its
				// folder that Icon.fromFile accepts, then its children are loaded again.
				String path = BitmapUtils.resolveCachePath(owner.currentNode.getPathChildren());
				if (owner.currentNode.isFlagEditChildren() && entries.isEmpty()) {
					File dir = new File(path);
					File[] files = dir.listFiles();
					// listFiles gives null when the path is not a readable directory, and then
					// nothing is inserted.
					if (files != null) {
						for (File file : files) {
							Icon icon = Icon.fromFile(file);
							if (icon != null) {
								TeamEntry.insertTeam(owner.currentNode.getId(), icon.getLabel(),
										0, icon.getPath());
							}
						}
					}
					entries = owner.currentNode.getChildren(standing);
				}
			}
			boolean isLeafLevel = false;
			if (!entries.isEmpty()) {
				// Entries without a child path are leaves; only the first entry is checked, so a
				// level is treated as all leaves or all folders.
				isLeafLevel = entries.get(0).getPathChildren() == null;
			}
			owner.setTeams(entries, isLeafLevel);
			if (isLeafLevel) {
				selected = owner.resultsByKey.get(owner.currentNode.getId());
				// First visit to this node: select every group result that matches a child entry,
				// and add Result.EMPTY at most once when some group contains it.
				if (selected == null) {
					selected = new ArrayList<>();
					for (Group group : owner.activity.getStage().getGroups()) {
						for (Result result : group.getResults()) {
							for (ResultEntry resultEntry :  entries) {
								if (result.equals(resultEntry.getResult())) {
									selected.add(result);
									break;
								}
							}
							if (!selected.contains(Result.EMPTY) && group.getResults().contains(Result.EMPTY)) {
								selected.add(Result.EMPTY);
							}
						}
					}
					// Cached so later visits to this node reuse and keep the user's selection.
					owner.resultsByKey.put(owner.currentNode.getId(), selected);
				}
				owner.teamAdapter.setSelectedResults(selected);
				if (!owner.teamAdapter.isEmpty()) {
					owner.selectAllButton.setVisibility(View.VISIBLE);
					owner.sortIcon.setVisibility(View.VISIBLE);
					// visibleNodes is sorted before notifying so the rows appear in comparator
					// order.
					Collections.sort(owner.visibleNodes, owner.comparator);
					owner.teamAdapter.notifyDataSetChanged();
				}
				owner.updateSelectionState();
			}
		}
	}

}
