/*
 * Lists shared tournaments alongside the user's local copies, and opens, downloads or uploads
 * them. Requests go through the activity's connection; their responses return through
 * handleResponse to handleLoaded or handleUpdated, which on an exception resend up to twice, using
 * the activity's selected index as a counter, before offering a retry dialog. A download is
 * tracked in pendingTournament and selectedIndex, an upload in updatingTournament and
 * updatedTournament, which UpdateTournamentTask sets. Leaving with local edits to an editable
 * tournament not yet uploaded asks for confirmation through a dialog whose OK sets leaving.
 */
package com.zallalio.vbtm.fragments;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallalio.utils.ClickListener;
import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.OptionsDialog;
import com.zallalio.utils.connection.beans.PublicTournament;
import com.zallalio.utils.connection.beans.PublicTournamentResponse;
import com.zallalio.utils.connection.beans.enums.Codes;
import com.zallalio.utils.connection.beans.enums.Methods;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.TournamentListAdapter;
import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.model.Tournament;

import java.io.Serializable;

public class TournamentsFragment extends BaseFragment {

	private TextView titleLabel;

	private ImageView titleImage;

	private TextView emptyView;

	/**
	 * Set by the dialog's OK so the next claim skips the prompt; populate resets it.
	 */
	boolean leaving;

	TournamentListAdapter adapter;

	/**
	 * Local tournament being uploaded; on success its sharing info is replaced by the record the
	 * server returned.
	 */
	Tournament updatedTournament;

	/**
	 * Shared record of the current upload, resent by retries.
	 */
	PublicTournament updatingTournament;

	/**
	 * Shared record whose data is being downloaded; cleared once the response is handled, but left
	 * set when the handler throws so a retry can resend it.
	 */
	PublicTournament pendingTournament;

	/**
	 * Adapter position whose entry in the edited list the downloaded tournament replaces.
	 */
	int selectedIndex;

	private Button backButton;

	private ListView tournamentList;

	/**
	 * Confirmation dialog about losing changes, created in populate before the adapter, so it
	 * exists whenever hasChanges can return true.
	 */
	private OptionsDialog progressDialog;

	public static TournamentsFragment newInstance() {
		TournamentsFragment fragment = new TournamentsFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View superView = super.onCreateView(inflater, container, savedInstanceState);
		final View rootView;
		if (superView == null) {
			rootView = inflater.inflate(R.layout.fragment_tournaments, container, false);
		} else {
			rootView = superView;
		}

		initViews(rootView);
		return rootView;
	}

	private void initViews(View rootView) {
		this.titleImage = (ImageView) rootView.findViewById(R.id.ivTitle);
		this.titleLabel = (TextView) rootView.findViewById(R.id.lblTitle);
		this.emptyView = (TextView) rootView.findViewById(R.id.lblEmptyView);
		this.tournamentList = (ListView) rootView.findViewById(R.id.lvTournaments);
		this.backButton = (Button) rootView.findViewById(R.id.btBack);
	}

	/**
	 * When tryClaim succeeds and there are unsaved changes and the user is not already leaving,
	 * the dialog is shown, the claim released and true returned; otherwise the current tournament
	 * is cleared and false returned. A failed tryClaim returns true.
	 */
	@Override
	public boolean isAlreadyClaimed() {
		if (tryClaim()) {
			// unsaved shared changes: ask before leaving
			if (!leaving && hasChanges()) {
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				release();
			} else {
				activity.setTournament((Tournament) null);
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

	/**
	 * Only download and update responses are handled here; all other methods go to the base
	 * fragment.
	 */
	@Override
	public boolean handleResponse(Methods method, Serializable result, boolean public_) {
		switch (method) {
		case TOURNAMENTS_DATA:
			handleLoaded((PublicTournamentResponse) result);
			return true;
		case TOURNAMENTS_UPDATE:
			handleUpdated((PublicTournamentResponse) result);
			return true;
		default:
			return super.handleResponse(method, result, public_);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void populate() {
		leaving = false;
		// Returning early leaves the adapter, dialog and listeners as they were.
		if (activity.getProfile() == null || activity.getPublicTournaments() == null) {
			return;
		}

		titleImage.setImageResource(R.drawable.ic_public);
		titleLabel.setText(R.string.tournaments_shared);

		progressDialog = new OptionsDialog(activity, R.string.tournament_lose_changes);
		progressDialog.setPositiveButton(R.string.ok, new BackClickListener(this));
		progressDialog.setNegativeButton(R.string.cancel, null);

		adapter = new TournamentListAdapter(activity, R.layout.list_row_public_tournament, activity.getProfile(), activity.getPublicTournaments(),
						activity.getTournamentsEdited());
		adapter.setListener(new TournamentChangeListener(this));

		tournamentList.setAdapter(adapter);
		tournamentList.setEmptyView(emptyView);
		tournamentList.setOnItemClickListener(new TournamentItemClickListener(this));
		final ClickListener listener = new BackButtonClickListener(this);
		backButton.setOnClickListener(listener);
	}

	/**
	 * A row counts as changed only when it has a local copy, is editable, and its shared last time
	 * or last editor differs from the local sharing info; for example, equal times with editors
	 * differing only in case or surrounding spaces count as unchanged.
	 */
	private boolean hasChanges() {
		if (adapter == null) {
			return false;
		}

		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			final PublicTournament publicTournament = adapter.getTournament(i);
			final Tournament tournament = adapter.getLocalTournament(i);
			final boolean updated = adapter.isEditable(i);
			if (tournament != null && updated && (publicTournament.getLastTime() != tournament.getPublicTournament().getLastTime() || !CommonUtils.equalsIgnoreCaseTrimmed(
							publicTournament.getLastEditor(), tournament.getPublicTournament().getLastEditor()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the tournament as current together with its first stage and the editable flag, then
	 * shows the stage-rules screen for that stage's type; nothing happens when tryClaim fails. The
	 * stage has to be set before its type is read.
	 */
	final void saveTournament(Tournament selectedTournament, boolean editable) {
		if (tryClaim()) {
			activity.setTournament(selectedTournament);
			activity.setStage(selectedTournament.getStages().get(0));
			activity.setEditor(editable);
			activity.showFragment(BeanFactory.createStageRules(activity.getStage().getType()));
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void handleLoaded(PublicTournamentResponse response) {
		try {
			// Hides the loading indicator before the response is examined.
			activity.showCancelableLoading(false);
			if (response.getCodes() != Codes.SUCCESS) {
				activity.showResponse(response);
			} else if (!response.getPublicTournaments().isEmpty()) {
				// Only the first returned record is loaded.
				LoadTournamentTask saveTask = new LoadTournamentTask(this, response.getPublicTournaments().get(0));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					saveTask.execute();
				}
			}
			// Cleared after the task is created; the task holds its own reference to the record.
			pendingTournament = null;
		} catch (Exception e) {
			// Any exception counts as a failed attempt: from a counter of 0, the first and second
			// failures resend the request, and the third, at 3, shows the retry dialog.
			activity.setSelectedIndex(activity.getSelectedIndex() + 1);
			if (activity.getSelectedIndex() > 2) {
				activity.showCancelableLoading(false);
				activity.getUnexpectedErrorDialog().setPositiveButton(R.string.yes, new RetryLoadClickListener(this));
				activity.getUnexpectedErrorDialog().show();
			} else {
				activity.showCancelableLoading(activity.getConnection().getTournamentsData(pendingTournament));
			}
		}
	}

	private void handleUpdated(PublicTournamentResponse response) {
		try {
			activity.showCancelableLoading(false);
			if (response.getCodes() != Codes.SUCCESS) {
				activity.showResponse(response);
			} else {
				// The response is shown on success as well.
				activity.showResponse(response);

				final PublicTournament updateRet = response.getPublicTournaments().get(0);
				// Keeps the local permissions on the returned record, which then replaces the
				// local sharing info.
				updateRet.setPermissions(updatedTournament.getPublicTournament().getPermissions());

				updatingTournament.setModifyDate(updateRet.getModifyDate());
				updatedTournament.setPublicTournament(updateRet);
				adapter.notifyDataSetChanged();
				// UpdateCallback clears the activity's current tournament once this save
				// completes.
				activity.saveTournament(updatedTournament, false, new UpdateCallback(this));
			}
			// Both are cleared only after handling succeeds; on an exception they stay set so the
			// resend can use updatingTournament.
			updatingTournament = null;
			updatedTournament = null;
		} catch (Exception e) {
			activity.setSelectedIndex(activity.getSelectedIndex() + 1);
			if (activity.getSelectedIndex() > 2) {
				activity.showCancelableLoading(false);
				activity.getUnexpectedErrorDialog().setPositiveButton(R.string.yes, new RetryUpdateClickListener(this));
				activity.getUnexpectedErrorDialog().show();
			} else {
				activity.showCancelableLoading(activity.getConnection().updateTournament(updatingTournament));
			}
		}
	}

}
