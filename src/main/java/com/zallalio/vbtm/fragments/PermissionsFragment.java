/*
 * Shows and edits who may access the current tournament's public copy, editing that copy in place
 * on the activity's tournament. populateView attaches the PublicTournament, creating one if
 * absent, keeps a copy for rollback and wires the listeners. Replies to searches and saves come
 * back through handleResponse to onProfileFound and onTournamentUpdated. A successful save stores
 * the tournament locally, and SaveCompleteListener then sets saved, so leaving the screen through
 * isAlreadyClaimed puts the copy back only when nothing was saved.
 */
package com.zallalio.vbtm.fragments;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallalio.utils.OptionsDialog;
import com.zallalio.utils.connection.beans.CodeResponse;
import com.zallalio.utils.connection.beans.Permission;
import com.zallalio.utils.connection.beans.Profile;
import com.zallalio.utils.connection.beans.PublicTournament;
import com.zallalio.utils.connection.beans.PublicTournamentResponse;
import com.zallalio.utils.connection.beans.enums.Codes;
import com.zallalio.utils.connection.beans.enums.Methods;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.PermissionAdapter;

import java.io.Serializable;

public class PermissionsFragment extends BaseFragment {

    private ImageView titleImage;
    private TextView titleLabel;
    private Button infoButton, backButton, saveButton;
    EditText usernameInput;
    ImageView searchButton;
    private ListView permissionList;

    /**
     * Snapshot taken in populateView, or null when the tournament had no public copy yet;
     * restoring null removes the copy created there.
     */
    private PublicTournament originalTournament;
    PublicTournament tournament;
    Profile foundProfile;

    OptionsDialog infoDialog;
    /**
     * Set only once the local save completes; while it is false, leaving the screen undoes the
     * edits.
     */
    boolean saved;

    private PermissionAdapter permissionAdapter;

    /**
     *
     * @return the new instance of this class.
     */
    public static PermissionsFragment newInstance() {
        return new PermissionsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_permissions, container, false);
        }
        titleImage = (ImageView) view.findViewById(R.id.ivTitle);
        titleLabel = (TextView) view.findViewById(R.id.lblTitle);
        infoButton = (Button) view.findViewById(R.id.btInfoPermissions);
        usernameInput = (EditText) view.findViewById(R.id.txtUsername);
        permissionList = (ListView) view.findViewById(R.id.list);
        searchButton = (ImageView) view.findViewById(R.id.btSearch);
        backButton = (Button) view.findViewById(R.id.btBack);
        saveButton = (Button) view.findViewById(R.id.btSave);
        return view;
    }

    @Override
    public boolean isAlreadyClaimed() {
        boolean flag;

        // When tryClaim succeeds, the fragment gives up the screen and returns false, and unsaved
        // edits are first rolled back onto the activity's tournament. Otherwise it returns true
        // and nothing changes.
        if (tryClaim()) {
            if (!saved && activity.getTournament() != null) {
                activity.getTournament().setPublicTournament(originalTournament);
            }
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void loadContent() {
        refreshActivity();
        populateView();
    }

    @Override
    public boolean handleResponse(Methods method, Serializable response, boolean reload) {
        // Only the profile lookup and permission update replies are handled here and reported as
        // handled; every other method goes to the base class.
        switch (method) {
            case PROFILE_FIND:
                onProfileFound((CodeResponse) response);
                break;
            case TOURNAMENTS_UPDATE_PERMISSIONS:
                onTournamentUpdated((PublicTournamentResponse) response);
                break;
            default:
                return super.handleResponse(method, response, reload);
        }
        return true;
    }

    /**
     * Populates the view with content for this fragment.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void populateView() {
        // Without a tournament nothing is set up, so the buttons get no listeners.
        if (activity.getTournament() != null) {
            this.infoDialog = new OptionsDialog(activity, R.string.info_permissions);
            this.infoDialog.setPositiveButton(R.string.ok, null);
            this.titleImage.setImageBitmap(activity.getTournament().getIconBitmapOrDefault(
                titleImage.getWidth(), titleImage.getHeight()));
            this.titleLabel.setText(activity.getString(
                R.string.edit_audience, activity.getTournament().getName()));
            saveButton.setVisibility(View.VISIBLE);

            this.originalTournament = null;
            // The public tournament is edited in place, so changes show on the activity's
            // tournament at once, which is why a copy is kept for rollback.
            this.tournament = activity.getTournament().getPublicTournament();
            if (tournament == null) {
                this.tournament = new PublicTournament();
                activity.getTournament().setPublicTournament(tournament);
            } else {
                this.originalTournament = tournament.copy();
            }

            // The adapter is given the tournament's own permission list.
            this.permissionAdapter = new PermissionAdapter(
                activity, R.layout.list_row_permission, tournament.getPermissions());
            this.permissionList.setAdapter(permissionAdapter);

            final PermissionsClickListener clickListener = new PermissionsClickListener(this);
            this.backButton.setOnClickListener(clickListener);
            this.saveButton.setOnClickListener(clickListener);
            this.infoButton.setOnClickListener(clickListener);
            this.searchButton.setOnClickListener(clickListener);
            this.usernameInput.setOnEditorActionListener(new PermissionsEditorListener(this));

        }
    }

    private void onProfileFound(CodeResponse profileResponse) {
        Permission permission;

        try {
            activity.showLoading(false);
            if (profileResponse.getCodes() != Codes.SUCCESS) {
                activity.showResponse(profileResponse);
            } else {
                permission = new Permission();
                permission.setUsername(foundProfile.getUsername());
                permission.setEditor(true);
                // A new username is added as an editor only once, and a repeat, as judged by
                // Permission.equals, is skipped; the input is cleared in both cases.
                if (!tournament.getPermissions().contains(permission)) {
                    permissionAdapter.add(permission);
                }
                usernameInput.setText(null);
            }
        } catch (Exception e) {
            // The activity's selected index serves as a retry count. Starting from 0, the first
            // two failures send the lookup again, and the third failure (count 3) shows the error
            // dialog, whose Yes resets the count and retries.
            activity.setSelectedIndex(activity.getSelectedIndex() + 1);
            if (activity.getSelectedIndex() > 2) {
                activity.showLoading(false);
                activity.getUnexpectedErrorDialog().setPositiveButton(R.string.yes, new SearchRetryListener(this));
                activity.getUnexpectedErrorDialog().show();
            } else {
                activity.showCancelableLoading(activity.getConnection().findProfile(foundProfile));
            }
        }
    }

    private void onTournamentUpdated(PublicTournamentResponse response) {
        try {
            activity.showLoading(false);
            if (response.getCodes() != Codes.SUCCESS) {
                activity.showResponse(response);
            } else {
                activity.showResponse(response);
                // An empty result clears the public copy. Otherwise the first returned tournament
                // replaces it but keeps the local permission list. The tournament is then saved
                // locally, and SaveCompleteListener finishes the screen.
                if (response.getPublicTournaments().isEmpty()) {
                    activity.getTournament().setPublicTournament((PublicTournament)null);
                } else {
                    final PublicTournament updatedTournament = response.getPublicTournaments().get(0);
                    updatedTournament.setPermissions(tournament.getPermissions());
                    activity.getTournament().setPublicTournament(updatedTournament);
                }
                activity.saveTournament(activity.getTournament(), false, new SaveCompleteListener(this));
            }
        } catch (Exception e) {
            // Same retry rule as the lookup: the permission update is sent again up to twice
            // before the dialog is offered.
            activity.setSelectedIndex(activity.getSelectedIndex() + 1);
            if (activity.getSelectedIndex() > 2) {
                activity.showLoading(false);
                activity.getUnexpectedErrorDialog().setPositiveButton(R.string.yes, new TournamentRetryListener(this));
                activity.getUnexpectedErrorDialog().show();
            } else {
                activity.showCancelableLoading(activity.getConnection().updateTournamentPermissions(tournament));
            }
        }
    }

}
