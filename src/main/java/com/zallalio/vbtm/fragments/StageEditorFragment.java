/*
 * Edits one stage of a tournament: its type, the participant, group, head-to-head and finalist
 * counts, best-of, and tie-breaking rules. onCreateView looks up the views, and populateForm then
 * binds the activity's current stage to the spinners and numeric wheels and registers listeners.
 * refreshFromWheels and updateFinalistOptions recompute the finalist choices from the other
 * wheels. The tie-breaking dialog writes back through SaveRulesClickListener, which reads the
 * package-visible fields here.
 */
package com.zallalio.vbtm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zallalio.utils.OptionsDialog;
import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.adapters.NumericWheelAdapter;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.RuleListAdapter;
import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.beans.Rule;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.StageType;

import java.util.ArrayList;
import java.util.List;

public class StageEditorFragment extends BaseFragment {

	/*
	 * UI
	 */
	private ImageView titleImage;
	private TextView titleLabel;
	/**
	 * Its selected position is used as a StageType ordinal everywhere, so its items must follow
	 * the enum order.
	 */
	Spinner stageTypeSpinner;
	Spinner sportSettingsSpinner;
	AbstractWheel participantsWheel;
	AbstractWheel groupsWheel;
	AbstractWheel headToHeadWheel;
	AbstractWheel finalistsWheel;
	CheckBox bestOfCheckBox;
	private View groupsLayout;
	private Button tieBreakingButton;
	private Button backButton;
	private Button nextButton;
	private Button infoParticipantsButton;
	private Button infoGroupsButton;
	private Button infoHeadToHeadButton;
	private Button infoFinalistsButton;

	/*
	 * View data
	 */
	Stage stage;
	NumericWheelAdapter participantsAdapter;
	NumericWheelAdapter groupsAdapter;
	NumericWheelAdapter headToHeadAdapter;
	NumericWheelAdapter finalistsAdapter;
	RuleListAdapter tieBreakingAdapter;
	OptionsDialog tieBreakingDialog;
	OptionsDialog infoDialog;
	/**
	 * Position of the stage in the tournament's stage list; only a stage at index 0 or below may
	 * change its participant count.
	 */
	int stageIndex;
	/**
	 * A null array disables the tie-breaking button for that kind of stage; the length of
	 * eliminationRules also sets how many positions SaveRulesClickListener scans.
	 */
	String[] groupRules;
	String[] eliminationRules;
	private String[] sportSettings;
	boolean hasChanges;

	public static StageEditorFragment newInstance() {
		return new StageEditorFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class may supply the view; the layout is inflated only when it returns null.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		if (v == null) {
			v = inflater.inflate(R.layout.fragment_stage_editor, container, false);
		}

		titleImage = (ImageView) v.findViewById(R.id.ivTitle);
		titleLabel = (TextView) v.findViewById(R.id.lblTitle);
		stageTypeSpinner = (Spinner) v.findViewById(R.id.cmbStageType);
		participantsWheel = (AbstractWheel) v.findViewById(R.id.txtNumberOfParticipants);
		infoParticipantsButton = (Button) v.findViewById(R.id.btInfoNumberOfParticipants);
		groupsLayout = v.findViewById(R.id.layoutNumberOfGroups);
		groupsWheel = (AbstractWheel) v.findViewById(R.id.txtNumberOfGroups);
		infoGroupsButton = (Button) v.findViewById(R.id.btInfoNumberOfGroups);
		headToHeadWheel = (AbstractWheel) v.findViewById(R.id.txtHeadToHead);
		bestOfCheckBox = (CheckBox) v.findViewById(R.id.chkBestOf);
		infoHeadToHeadButton = (Button) v.findViewById(R.id.btInfoHeadToHead);
		finalistsWheel = (AbstractWheel) v.findViewById(R.id.txtNumberOfFinalists);
		infoFinalistsButton = (Button) v.findViewById(R.id.btInfoNumberOfFinalists);
		sportSettingsSpinner = (Spinner) v.findViewById(R.id.cmbSportSettings);
		tieBreakingButton = (Button) v.findViewById(R.id.btTieBreakingRule);
		backButton = (Button) v.findViewById(R.id.btBack);
		nextButton = (Button) v.findViewById(R.id.btNext);

		return v;
	}

	@Override
	public boolean isAlreadyClaimed() {
		// Returns false once the claim succeeds, after pointing the activity at the nearest
		// earlier modifiable stage; returns true when the claim fails, leaving the activity's
		// stage as it was.
		if (tryClaim()) {
			// Nearest earlier stage that is not skipped, or null if there is none
			Stage previousStage = null;
			// For stage 0 the loop does not run and setStage receives null.
			for (int i = stageIndex - 1; i >= 0; i--) {
				Stage candidate = activity.getTournament().getStages().get(i);
				// For stageIndex 3 with stage 2 unmodifiable, the loop checks stage 2, skips it
				// and picks stage 1.
				if (!candidate.isUnmodifiable()) {
					previousStage = candidate;
					break;
				}
			}
			activity.setStage(previousStage);
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void loadContent() {
		refreshActivity();
		populateForm();
	}

	public void populateForm() {
		if ((activity.getTournament() != null) && (activity.getStage() != null)) {

			stage = activity.getStage();
			infoDialog = new OptionsDialog(activity);
			infoDialog.setPositiveButton(R.string.ok, null);
			groupRules = stage.getTieBreaking().getRuleNames(activity);
			eliminationRules = stage.getTieBreaking().getRuleDescriptions(activity);
			sportSettings = stage.getTieBreaking().getRuleLabels(activity);
			// The sport settings spinner is shown only when the tie-breaking supplies labels, and
			// it starts at the index given by getRuleCount.
			if (sportSettings != null) {
				sportSettingsSpinner.setVisibility(View.VISIBLE);
				ArrayAdapter<String> settingsAdapter = new ArrayAdapter<String>(activity,
						android.R.layout.simple_spinner_item, sportSettings);
				settingsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sportSettingsSpinner.setAdapter(settingsAdapter);
				sportSettingsSpinner.setSelection(stage.getTieBreaking().getRuleCount());
			} else {
				sportSettingsSpinner.setVisibility(View.GONE);
			}
			tieBreakingAdapter = new RuleListAdapter(activity, new ArrayList<Rule>());
			tieBreakingDialog = new OptionsDialog(activity, R.string.tie_breaking_rule, tieBreakingAdapter);
			tieBreakingDialog.setPositiveButton(R.string.ok, new SaveRulesClickListener(this));
			tieBreakingDialog.setNegativeButton(R.string.cancel, null);

			// indexOf gives -1 for a stage missing from the list, which the stageIndex > 0 check
			// below treats like the first stage.
			stageIndex = activity.getTournament().getStages().indexOf(stage);
			// A null tournament name shows the new-tournament title; otherwise the title shows a
			// 1-based stage number, so stageIndex 1 shows stage 2.
			if (activity.getTournament().getName() == null) {
				titleImage.setImageResource(R.drawable.ic_new);
				titleLabel.setText(R.string.new_tournament);
			} else {
				titleImage.setImageResource(R.drawable.ic_launcher);
				titleLabel.setText(activity.getString(R.string.edit_stage, stageIndex + 1));
			}
			nextButton.setVisibility(View.VISIBLE);

			StageClickListener clickListener = new StageClickListener(this);
			infoParticipantsButton.setOnClickListener(clickListener);
			infoGroupsButton.setOnClickListener(clickListener);
			infoHeadToHeadButton.setOnClickListener(clickListener);
			infoFinalistsButton.setOnClickListener(clickListener);
			tieBreakingButton.setOnClickListener(clickListener);
			backButton.setOnClickListener(clickListener);
			nextButton.setOnClickListener(clickListener);

			// Participants range from 2 to 256; the other three adapters get their values below
			// through setRange or setValues.
			participantsAdapter = new NumericWheelAdapter(activity, 2, 256);
			participantsAdapter.setItemResource(R.layout.wheel_text_centered);
			participantsAdapter.setItemTextResource(R.id.text);
			groupsAdapter = new NumericWheelAdapter(activity);
			groupsAdapter.setItemResource(R.layout.wheel_text_centered);
			groupsAdapter.setItemTextResource(R.id.text);
			headToHeadAdapter = new NumericWheelAdapter(activity);
			headToHeadAdapter.setItemResource(R.layout.wheel_text_centered);
			headToHeadAdapter.setItemTextResource(R.id.text);
			finalistsAdapter = new NumericWheelAdapter(activity);
			finalistsAdapter.setItemResource(R.layout.wheel_text_centered);
			finalistsAdapter.setItemTextResource(R.id.text);
			participantsWheel.setViewAdapter(participantsAdapter);
			groupsWheel.setViewAdapter(groupsAdapter);
			headToHeadWheel.setViewAdapter(headToHeadAdapter);
			finalistsWheel.setViewAdapter(finalistsAdapter);

			stageTypeSpinner.setOnItemSelectedListener(new StageTypeSelectListener(this));
			participantsWheel.addChangingListener(new ParticipantCountListener(this));
			groupsWheel.addChangingListener(new GroupCountListener(this));
			headToHeadWheel.addChangingListener(new FinalistsListener(this));

			// The type is selected and updateTypeOptions runs before the head-to-head wheel is
			// positioned, because updateTypeOptions loads that wheel's values for the type and
			// getItemIndex looks the stored value up in them.
			stageTypeSpinner.setSelection(stage.getType().ordinal());
			updateTypeOptions(stage.getType());
			participantsWheel.setCurrentItem(participantsAdapter.getItemIndex(stage.getNumberOfParticipants()));
			// Later stages get a one-value range fixed to the stage's count, so the disabled wheel
			// shows that count and cannot change it.
			if (stageIndex > 0) {
				participantsWheel.setEnabled(false);
				participantsAdapter.setRange(stage.getNumberOfParticipants(), stage.getNumberOfParticipants());
				participantsWheel.setCurrentItem(participantsAdapter.getItemIndex(stage.getNumberOfParticipants()));
			}
			// At most half the participants can form groups, so 10 participants allow 1 to 5
			// groups and 3 allow only 1; the range is set before the groups wheel is positioned.
			groupsAdapter.setRange(1, stage.getNumberOfParticipants() / 2);
			groupsWheel.setCurrentItem(groupsAdapter.getItemIndex(stage.getGroups().size()));
			headToHeadWheel.setCurrentItem(headToHeadAdapter.getItemIndex(stage.getHeadToHead()));
			bestOfCheckBox.setChecked(stage.isHeadToHeadBestOf());
			// Runs last, once the participant and group wheels are positioned, because it reads
			// both to build the finalist choices.
			refreshFromWheels();
		}
	}

	/**
	 * Group stages keep the count as it is; other types get the smallest power of two not below
	 * it, at least 2, since the expression reduces to p2. For example, 5 gives 8, 8 gives 8 and 1
	 * gives 2.
	 */
	private int paddedParticipantCount(int participantCount) {
		if (StageType.values()[stageTypeSpinner.getSelectedItemPosition()] == StageType.GROUP) {
			return participantCount;
		}
		int p2 = 2;
		while (participantCount > p2) {
			p2 *= 2;
		}
		return participantCount + p2 - participantCount;
	}

	/**
	 * The group count is clamped to at least 1, which keeps the group branch of
	 * updateFinalistOptions from dividing by zero.
	 */
	final void refreshFromWheels() {
		updateFinalistOptions(participantsAdapter.getItemValue(participantsWheel.getCurrentItem()),
				Math.max(1, groupsAdapter.getItemValue(groupsWheel.getCurrentItem())));
	}

	/**
	 * Rebuilds the finalists wheel's choices for the selected type, then reselects the stage's
	 * stored finalist count rather than the wheel's previous position.
	 */
	void updateFinalistOptions(int participantCount, int groupCount) {
		participantCount = paddedParticipantCount(participantCount);
		StageType selectedType = StageType.values()[stageTypeSpinner.getSelectedItemPosition()];
		if (selectedType == StageType.GROUP) {
			// Offers 1 up to the participants per group: 10 participants in 3 groups give 1 to 3,
			// and the range never drops below 1.
			finalistsAdapter.setRange(1, Math.max(1, participantCount / groupCount));
		} else if (selectedType == StageType.PRELIMINARIES) {
			// Offers powers of two up to half the padded field: 6 participants pad to 8, half is
			// 4, giving 1, 2 and 4; 2 participants give only 1.
			List<Integer> fixtures = new ArrayList<Integer>();
			fixtures.add(1);
			int fixtureNum = 1;
			while ((participantCount / 2) > fixtureNum) {
				fixtureNum *= 2;
				fixtures.add(fixtureNum);
			}
			finalistsAdapter.setValues(fixtures);
		} else if (selectedType == StageType.DOUBLE_ELIMINATION) {
			// Double elimination allows a single finalist; any other type leaves the adapter's
			// values unchanged.
			finalistsAdapter.setRange(1, 1);
		}
		int currentFinalistIndex = finalistsAdapter.getItemIndex(stage.getNumberOfFinalists());
		finalistsWheel.setCurrentItem(currentFinalistIndex);
	}

	/**
	 * Re-applies visibility for a new head-to-head value without reloading the head-to-head
	 * choices, unlike updateTypeOptions.
	 */
	final void onStageSizeChanged(int headToHead) {
		StageType selectedType = StageType.values()[stageTypeSpinner.getSelectedItemPosition()];
		updateTypeVisibility(selectedType, headToHead);
	}

	/**
	 * Visibility is decided from the head-to-head value currently shown, clamped to at least 1,
	 * and read before setValues replaces the wheel's choices for the new type.
	 */
	void updateTypeOptions(StageType type) {
		int currentFinalists = Math.max(1, headToHeadAdapter.getItemValue(headToHeadWheel.getCurrentItem()));
		updateTypeVisibility(type, currentFinalists);
		headToHeadAdapter.setValues(BeanFactory.getRankings(activity.getTournament().getType(), type));
	}

	/**
	 * Group stages show the group controls and hide best-of. Other types hide the group controls
	 * and show best-of only for a head-to-head value of 3 or more. Either way, the tie-breaking
	 * button is enabled only when the matching rule array is not null.
	 */
	private void updateTypeVisibility(StageType type, int currentFinalists) {
		if (type == StageType.GROUP) {
			groupsLayout.setVisibility(View.VISIBLE);
			groupsWheel.setVisibility(View.VISIBLE);
			tieBreakingButton.setEnabled(groupRules != null);
			bestOfCheckBox.setVisibility(View.GONE);
		} else {
			groupsLayout.setVisibility(View.GONE);
			groupsWheel.setVisibility(View.GONE);
			tieBreakingButton.setEnabled(eliminationRules != null);
			if (currentFinalists < 3) {
				bestOfCheckBox.setVisibility(View.GONE);
			} else {
				bestOfCheckBox.setVisibility(View.VISIBLE);
			}
		}
	}
}
