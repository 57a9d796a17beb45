/*
 * Moves through the team tree of TeamsFragment when a row is tapped. A tapped leaf either opens
 * the participant editor, when its parent allows editing, or shows a preview with weight and logo;
 * a tapped folder replaces the list with its children. The tapped position is stored per level in
 * selectedPositions so the fragment can step back and replay the path.
 */
package com.zallalio.vbtm.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.zallalio.utils.BitmapUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.database.ImagesDbContract.TeamEntry;
import com.zallalio.vbtm.model.Icon;

import java.io.File;
import java.util.Collections;
import java.util.List;

class TeamItemClickListener implements AdapterView.OnItemClickListener {

	final TeamsFragment owner;


	TeamItemClickListener(TeamsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside the adapter are ignored.
		if (position >= 0 && position < owner.teamAdapter.getCount()) {
			owner.selectedTeam = owner.teamAdapter.getTeam(position);
			owner.selectedPositions[owner.level] = position;
			// Level is capped at the last index of selectedPositions.
			owner.level = Math.min(owner.level + 1, owner.selectedPositions.length - 1);
			String path = null;
			List<TeamEntry> children = null;
			if (owner.selectedTeam.getPathChildren() == null) {
				if (owner.selectedTeam.getParent().isFlagEditChildren()) {
					// When tryClaim returns false nothing opens, but the tap still ends here.
					if (owner.tryClaim()) {
						owner.activity.setTeamEntry(owner.selectedTeam);
						owner.activity.showFragment(ParticipantEditorFragment.newInstance());
					}
					return;
				}
				/*
				 * It's an item to preview before modify
				 */
				owner.titleLabel.setText(owner.selectedTeam.getParticipant().getName());
				owner.weightInput.setText(owner.selectedTeam.getParticipant().getWeight() + "");
				Bitmap bitmap = owner.selectedTeam.getParticipant().loadIconBitmap(owner.previewIcon.getWidth(), 
						owner.previewIcon.getHeight());
				// With no loadable bitmap, the stored icon path is shown next to a placeholder
				// logo.
				if (bitmap == null) {
					owner.iconPathLabel.setText(owner.activity.getString(R.string.icon_path, 
							owner.selectedTeam.getParticipant().getIcon()));
					owner.iconPathLabel.setVisibility(View.VISIBLE);
					owner.previewIcon.setImageBitmap(BitmapUtils.getNoLogoBitmap());
				} else {
					owner.iconPathLabel.setVisibility(View.GONE);
					owner.previewIcon.setImageBitmap(bitmap);
				}
				// The preview replaces the list; isAlreadyClaimed in TeamsFragment reverses this
				// on back and saves the weight.
				owner.teamList.setVisibility(View.GONE);
				owner.previewLayout.setVisibility(View.VISIBLE);
				return;
			} else {
				path = BitmapUtils.resolveCachePath(owner.selectedTeam.getPathChildren());
				children = owner.selectedTeam.getChildren();
			}
			owner.titleLabel.setText(owner.selectedTeam.getParticipant().getName());
			owner.emptyLabel.setText(owner.activity.getString(R.string.no_participant_insert, 
					owner.selectedTeam.getParticipant().getName(), owner.selectedTeam.getParticipant().getName(), path));
			// An editable folder with no children is first filled from the image files in its
			// folder, then reloaded, so a new folder lists its logos at once.
			if (owner.selectedTeam.isFlagEditChildren()) {
				File dir = new File(path);
				if (children.isEmpty()) {
					File[] files = dir.listFiles();
					if (files != null) {
						for (File file : files) {
							Icon icon = Icon.fromFile(file);
							if (icon != null) {
								TeamEntry.insertTeam(owner.selectedTeam.getId(), icon.getLabel(),
										0, icon.getPath());
							}
						}
					}
					children = owner.selectedTeam.getChildren();
				}
				// Editable folders allow deleting and inserting, and their children are sorted
				// with the shared comparator.
				owner.teamAdapter.setDeletable(true);
				owner.insertButton.setVisibility(View.VISIBLE);
				if (!children.isEmpty()) {
					owner.sortIcon.setVisibility(View.VISIBLE);
					Collections.sort(children, owner.comparator);
				}
			} else {
				// Non-editable folders show the parent's and their own name on two lines when a
				// parent exists.
				if (owner.selectedTeam.getParent() != null) {
					owner.titleLabel.setText(owner.selectedTeam.getParent().getParticipant().getName() 
							+ "\n" + owner.selectedTeam.getParticipant().getName());
				}
				owner.teamAdapter.setDeletable(false);
				owner.insertButton.setVisibility(View.GONE);
			}
			owner.showTeams(children);
		}
	}

}
