/*
 * Edits the current tournament's name, type and icon. The view is a grid of icons whose header row
 * holds the name field, type spinner and empty label. saveTournament validates the name against
 * the database and copies the inputs into the tournament, restoring the old name on failure. With
 * a callback, it persists the tournament and later runs the callback through SaveCallback; without
 * one, it only validates and applies the values, which is how isAlreadyClaimed uses it. Its
 * boolean result tells whether the navigation flow should be cancelled.
 */
package com.zallalio.vbtm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.HeaderGridView;
import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.IconGridAdapter;
import com.zallalio.vbtm.adapters.TournamentTypeSpinnerAdapter;
import com.zallalio.vbtm.database.ImagesDbContract;
import com.zallalio.vbtm.database.TournamentDao;
import com.zallalio.vbtm.model.Icon;
import com.zallalio.vbtm.model.TournamentType;

import java.util.List;

// =======================
// Enter details for the tournament, such as:
//
// > Select icon
// > Enter name
// > Select type
// =======================
public class TournamentEditorFragment extends BaseFragment {

    private ImageView titleImage;
    private TextView titleLabel;

    private Button backButton;
    private Button nextButton;

    private EditText nameEdit;
    private Spinner typeSpinner;
    private HeaderGridView iconGrid;
    private TextView emptyLabel;

    /**
     * Created in bindData; saveTournament reads the selected icon from it, so it must be bound
     * first.
     */
    private IconGridAdapter iconAdapter;

    public static TournamentEditorFragment newInstance() {
        TournamentEditorFragment fragment = new TournamentEditorFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment may hand back an existing view; the layout is inflated only when it
        // returns null.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        if (v == null) {
            v = inflater.inflate(R.layout.fragment_tournament_editor, container, false);
        }

        titleImage = (ImageView) v.findViewById(R.id.ivTitle);
        titleLabel = (TextView) v.findViewById(R.id.lblTitle);

        iconGrid = (HeaderGridView) v.findViewById(R.id.gvTournamentIcon);
        // Inflated against a throwaway FrameLayout with attachToRoot false, so the header gets
        // layout params without being attached to a parent.
        View header = inflater.inflate(R.layout.grid_row_header, new FrameLayout(activity), false);

        nameEdit = (EditText) header.findViewById(R.id.txtTournamentName);
        typeSpinner = (Spinner) header.findViewById(R.id.cmbTournamentType);
        emptyLabel = (TextView) header.findViewById(R.id.lblEmptyView);

        // The name, type and empty label sit in the grid header so they scroll together with the
        // icons.
        iconGrid.addHeaderView(header);

        backButton = (Button) v.findViewById(R.id.btBack);
        nextButton = (Button) v.findViewById(R.id.btNext);

        return v;
    }

    /**
     * Runs the save without a callback, which validates and applies the inputs without persisting
     * them; true means the flow is cancelled.
     */
    @Override
    public boolean isAlreadyClaimed() {
        return saveTournament(null);
    }

    @Override
    public void loadContent() {
        refreshActivity();
        bindData();
    }

    public void bindData() {

        // With no tournament on the activity, nothing is bound and the buttons get no listeners.
        if (activity.getTournament() != null) {

            // A null name marks a new tournament; an existing one gets a title with its name and a
            // locked type spinner.
            if (activity.getTournament().getName() == null) {
                titleImage.setImageResource(R.drawable.ic_new);
                titleLabel.setText(R.string.new_tournament);
            } else {
                titleImage.setImageResource(R.drawable.ic_launcher);
                titleLabel.setText(activity.getString(R.string.edit_tournament, activity.getTournament().getName()));

                typeSpinner.setEnabled(false);
            }

            nextButton.setVisibility(View.VISIBLE);

            TournamentTypeSpinnerAdapter tournamentTypeAdapter = new TournamentTypeSpinnerAdapter(activity);
            typeSpinner.setAdapter(tournamentTypeAdapter);
            // Created on each bind, together with a new adapter.
            typeSpinner.setOnItemSelectedListener(new TournamentTypeSelectListener2(this, tournamentTypeAdapter));

            List<Icon> icons = ImagesDbContract.TeamEntry.loadTeamIcons();

            iconAdapter = new IconGridAdapter(activity, icons);
            iconGrid.setAdapter(iconAdapter);
            // Preselects the tournament's stored icon.
            iconAdapter.select(activity.getTournament().getIcon());

            // The empty label shows in the header when there are no team icons to pick from.
            if (icons.isEmpty()) {
                emptyLabel.setVisibility(View.VISIBLE);
            } else {
                emptyLabel.setVisibility(View.GONE);
            }

            TournamentEditorClickListener clickListener = new TournamentEditorClickListener(this);

            backButton.setOnClickListener(clickListener);
            nextButton.setOnClickListener(clickListener);

            nameEdit.setText(activity.getTournament().getName());
            // A tournament with no type shows the first spinner entry.
            typeSpinner.setSelection(activity.getTournament().getType() != null ? activity.getTournament().getType().ordinal() : 0);
        }
    }

    boolean saveTournament(final Runnable callback) {
        // Stays true when the claim fails, so callers treat an unclaimable fragment as a cancelled
        // flow.
        boolean cancelFlow = true;

        if (tryClaim()) {

            // Null for a new tournament; used both to choose the validation path and to restore
            // the name after a rejected input.
            String oldName = activity.getTournament().getName();
            String name = nameEdit.getText().toString().trim();

            // The inputs are written before validation; each rejecting branch puts the old name
            // back and releases the claim so the user can retry.
            activity.getTournament().setName(name);
            activity.getTournament().setType(TournamentType.values()[typeSpinner.getSelectedItemPosition()]);
            activity.getTournament().setIcon(iconAdapter.getSelectedIcon());

            if (oldName != null) {
                // An existing tournament may not be renamed to an empty name.
                if (CommonUtils.isEmptyString(name)) {
                    ToastUtils.showToast(activity, activity.getString(R.string.field_empty, activity.getString(R.string.tournament_name)));
                    activity.getTournament().setName(oldName);
                    release();
                    return true;

                } else if (!name.equalsIgnoreCase(oldName)) {

                    if (TournamentDao.tournamentExists(name, activity.isChallenge())) {
                        ToastUtils.showToast(activity, activity.getString(R.string.field_exists, activity.getString(R.string.tournament_name)));
                        activity.getTournament().setName(oldName);
                        release();
                        return true;

                    } else {
                        // The stored record is renamed before the tournament is saved under its
                        // new name.
                        TournamentDao.renameTournament(oldName, name, activity.isChallenge());
                    }
                }

            } else {

                // For a new tournament, an empty name gives a toast only when a callback is given,
                // so the check from isAlreadyClaimed stays silent; this branch returns false, not
                // true.
                if (CommonUtils.isEmptyString(name)) {
                    if (callback != null) {
                        ToastUtils.showToast(activity, activity.getString(R.string.field_empty, activity.getString(R.string.tournament_name)));
                    }

                    activity.getTournament().setName(oldName);
                    release();
                    return false;

                } else if (TournamentDao.tournamentExists(name, activity.isChallenge())) {
                    ToastUtils.showToast(activity, activity.getString(R.string.field_exists, activity.getString(R.string.tournament_name)));
                    activity.getTournament().setName(oldName);
                    release();
                    return true;
                }
            }

            // The claim is released as soon as the save starts, so SaveCallback can claim the
            // fragment again when the save publishes.
            if (callback != null) {
                activity.saveTournament(activity.getTournament(), activity.isChallenge(), new SaveCallback(this, callback));
                release();
            } else {
                // Without a callback nothing is saved, and the claim taken above stays held.
                cancelFlow = false;
            }
        }

        return cancelFlow;
    }

}
