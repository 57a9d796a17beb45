/*
 * Lists published tournaments beside a parallel list of local copies at the same positions, where
 * a null entry means no local copy. Edit rights are computed once in the constructor from the
 * given profile. Each bind then picks the row background and which of the download, edit and save
 * buttons to show. Save clicks go through TournamentSaveClickListener to the
 * TournamentActionListener.
 */
package com.zallalio.vbtm.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.OptionsDialog;
import com.zallalio.utils.connection.beans.Permission;
import com.zallalio.utils.connection.beans.Profile;
import com.zallalio.utils.connection.beans.PublicTournament;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Icon;
import com.zallalio.vbtm.model.Tournament;

import java.util.List;

public class TournamentListAdapter extends ArrayAdapter {
	private final Context context;
	private final int layoutResId;
	private final List<PublicTournament> tournaments;
	private final List<Tournament> localTournaments;
	/**
	 * One flag per tournament, sized and filled at construction, so its positions index the list
	 * as it was then.
	 */
	private final boolean[] editable;
	private LayoutInflater inflater = null;
	private final OptionsDialog deleteDialog;
	/**
	 * Optional; save clicks do nothing while it is null.
	 */
	TournamentActionListener listener;

	public void setListener(TournamentActionListener listener) {
		this.listener = listener;
	}

	public TournamentListAdapter(Context context, int layoutResId, Profile profile, List<PublicTournament> tournaments,
			List<Tournament> localTournaments) {
		super(context, layoutResId, tournaments);
		this.context = context;
		this.layoutResId = layoutResId;
		this.tournaments = tournaments;
		this.localTournaments = localTournaments;

		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		deleteDialog = new OptionsDialog(context, R.string.tournament_delete);
		deleteDialog.setNegativeButton(R.string.cancel, null);

		// Editable by the owner, or by a user whose first matching permission grants editing
		editable = new boolean[getCount()];
		int count = 0;
		for (PublicTournament tournament : tournaments) {
			editable[count] = true;
			// A null profile leaves every tournament editable, and owner names are compared
			// ignoring case.
			if (profile != null
					&& !profile.getUsername().equalsIgnoreCase(tournament.getOwner())) {
				editable[count] = false;
				for (Permission permission : tournament.getPermissions()) {
					if (profile.getUsername().equalsIgnoreCase(permission.getUsername())) {
						if (permission.isEditor()) {
							editable[count] = true;
						}
						// Stops at the first permission that matches the user, even when it is not
						// an editor permission, so later entries for the same user are never
						// consulted.
						break;
					}
				}
			}
			count++;
		}
	}

	public int getCount() {
		return tournaments.size();
	}

	public PublicTournament getTournament(int position) {
		return tournaments.get(position);
	}

	public Object getItem(int position) {
		return getTournament(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public Tournament getLocalTournament (int position) {
		return localTournaments.get(position);
	}

	public boolean isEditable (int position) {
		return editable[position];
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		final TournamentViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, null);
			holder = new TournamentViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.image);
			holder.nameLabel = (TextView) convertView.findViewById(R.id.lblName);
			holder.dateLabel = (TextView) convertView.findViewById(R.id.lblDate);
			holder.downloadButton = (ImageView) convertView.findViewById(R.id.btDownload);
			holder.editButton = (ImageView) convertView.findViewById(R.id.btEdit);
			holder.saveButton = (ImageView) convertView.findViewById(R.id.btSave);
			holder.saveButton.setOnClickListener(new TournamentSaveClickListener(this, holder));

			convertView.setTag(holder);
		} else {
			holder = (TournamentViewHolder) convertView.getTag();
		}
		holder.position = position;

		PublicTournament tournament = getTournament(position);
		// This is the local copy at the same position, so the local list must be at least as long
		// as the tournament list.
		Tournament localTournament = getLocalTournament(position);
		if (tournament != null) {
			holder.nameLabel.setText(tournament.getName());
			// The subtitle formats the owner, the last editor and a relative publication time into
			// the tournament_info string.
			holder.dateLabel.setText(context.getString(R.string.tournament_info, tournament
					.getOwner(), tournament.getLastEditor(), context.getString(
					R.string.published, CommonUtils.formatRelativeTime(context, tournament.getModifyDate()))));

			Bitmap bitmap = Icon
					.loadBitmapFromFile(tournament.getIcon(), holder.iconView.getWidth(), holder.iconView.getHeight());
			// Falls back to the launcher drawable when no icon bitmap can be loaded.
			if (bitmap != null) {
				holder.iconView.setImageBitmap(bitmap);
			} else {
				holder.iconView.setImageResource(R.drawable.ic_launcher);
			}
			// With no local copy, only the download action applies.
			if (localTournament == null) {
				convertView.setBackgroundResource(R.drawable.red_bg);
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.editButton.setVisibility(View.GONE);
				holder.saveButton.setVisibility(View.GONE);
			} else {
				convertView.setBackgroundResource(R.drawable.button_bg);
				holder.downloadButton.setVisibility(View.GONE);
				if (isEditable(position)) {
					holder.editButton.setVisibility(View.VISIBLE);
					// Save is hidden when the local copy's published record has the same last time
					// and the same last editor, ignoring case and surrounding spaces; a difference
					// in either one shows it.
					if (tournament.getLastTime() == localTournament.getPublicTournament().getLastTime()
							&& CommonUtils.equalsIgnoreCaseTrimmed(tournament.getLastEditor(), localTournament.getPublicTournament().getLastEditor())) {
						holder.saveButton.setVisibility(View.GONE);
					} else {
						holder.saveButton.setVisibility(View.VISIBLE);
					}
				} else {
					// A tournament that has a local copy but is not editable shows neither edit
					// nor save.
					holder.editButton.setVisibility(View.GONE);
					holder.saveButton.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
}
