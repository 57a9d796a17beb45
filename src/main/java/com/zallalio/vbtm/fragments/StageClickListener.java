/*
 * Handles clicks on the stage editor. The tie-breaking button fills and opens the rules dialog for
 * the chosen stage type, back goes to the previous screen, and the info buttons show help text.
 * Next copies the wheel, spinner and checkbox values into the stage. It then rebuilds the
 * tournament's stage list after this stage: for elimination types it generates unmodifiable
 * bracket stages, halving the match count each round. Finally it moves on to the next modifiable
 * stage's editor, or, when at most one finalist remains, trims the later stages and opens team
 * selection on the first stage.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.utils.ClickListener;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.Rule;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.StageType;

import java.util.ArrayList;
import java.util.List;

class StageClickListener extends ClickListener {

    final StageEditorFragment owner;

    StageClickListener(StageEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onViewClick(final View v) {
        // Stays 0 unless one of the known info buttons was clicked; only the default branch uses
        // it.
        int infoResource = 0;

        switch (v.getId()) {

            case R.id.btTieBreakingRule:

                if (!owner.tieBreakingDialog.isShowing()) {

                    owner.tieBreakingAdapter.clearRules();

                    // The spinner position is taken as a StageType ordinal, so the spinner items
                    // must follow the enum order.
                    if (StageType.values()[owner.stageTypeSpinner.getSelectedItemPosition()] == StageType.GROUP) {
                        owner.tieBreakingAdapter.setShowCheckboxes(true);
                        owner.tieBreakingAdapter.setShowReorderButtons(true);
                        // Checked state is rebuilt from the stage on each open, so changes made in
                        // a dialog that was not saved are dropped.
                        owner.tieBreakingAdapter.getCheckedRules().clear();

                        // Saved rules first, in their saved order, then the remaining ones
                        List<Rule> rules = new ArrayList<Rule>();

                        // Each chosen rule key indexes into groupRules, so a key outside that
                        // array throws.
                        for (int key : owner.stage.getTieBreaking().getChosenRules()) {

                            Rule r = new Rule(key, owner.groupRules[key]);

                            rules.add(r);

                            owner.tieBreakingAdapter.addRule(r);
                            owner.tieBreakingAdapter.getCheckedRules().put(key, true);
                        }

                        // Appends the group rules that were not chosen, unchecked, after the
                        // chosen ones.
                        for (int i = 0; i < owner.groupRules.length; i++) {

                            Rule r = new Rule(i, owner.groupRules[i]);

                            // Duplicates are found with contains, so this relies on Rule's
                            // equality to match a rule built from the same key.
                            if (!rules.contains(r)) {
                                rules.add(r);
                                owner.tieBreakingAdapter.addRule(r);
                            }
                        }

                    } else {
                        // Elimination stages show every rule in fixed order, with no reordering,
                        // and tick the ones in the selected set.
                        owner.tieBreakingAdapter.setShowCheckboxes(true);
                        owner.tieBreakingAdapter.setShowReorderButtons(false);
                        owner.tieBreakingAdapter.getCheckedRules().clear();

                        for (int i = 0; i < owner.eliminationRules.length; i++) {

                            Rule r = new Rule(i, owner.eliminationRules[i]);

                            owner.tieBreakingAdapter.addRule(r);
                        }

                        for (int key : owner.stage.getTieBreaking().getSelectedRules()) {
                            owner.tieBreakingAdapter.getCheckedRules().put(key, true);
                        }
                    }

                    owner.tieBreakingAdapter.notifyDataSetChanged();
                    owner.tieBreakingDialog.show();
                }

                break;

            case R.id.btBack:
                owner.activity.onBackPressed();
                break;

            case R.id.btNext:

                // Nothing is saved or rebuilt if the fragment cannot be claimed.
                if (owner.tryClaim()) {

                    // Taken before setType so the old and new types can be compared below.
                    StageType oldType = owner.stage.getType();

                    owner.stage.setType(StageType.values()[owner.stageTypeSpinner.getSelectedItemPosition()]);
                    owner.stage.setNumberOfParticipants(owner.participantsAdapter.getItemValue(owner.participantsWheel.getCurrentItem()));
                    owner.stage.setHeadToHead(owner.headToHeadAdapter.getItemValue(owner.headToHeadWheel.getCurrentItem()));
                    // A checked but hidden box counts as unchecked.
                    owner.stage.setHeadToHeadBestOf(owner.bestOfCheckBox.isChecked() && (owner.bestOfCheckBox.getVisibility() == View.VISIBLE));
                    owner.stage.setNumberOfFinalists(owner.finalistsAdapter.getItemValue(owner.finalistsWheel.getCurrentItem()));
                    owner.stage.getTieBreaking().addRule(owner.sportSettingsSpinner.getSelectedItemPosition());

                    // When the type changes away from a non-group type, the run of unmodifiable
                    // stages right after this one is removed; i-- keeps the index on the element
                    // that slides into place.
                    if (oldType != owner.stage.getType() && oldType != StageType.GROUP) {

                        for (int i = owner.stageIndex + 1; i < owner.activity.getTournament().getStages().size() && owner.activity.getTournament().getStages().get(i).isUnmodifiable(); i++) {
                            owner.activity.getTournament().getStages().remove(i--);
                        }
                    }

                    Stage nextStage = null;
                    int finalists = 0;

                    if (owner.stage.getType() == StageType.GROUP) {

                        // Group stages keep only the ordered chosen rules; the selected set is
                        // emptied.
                        owner.stage.getTieBreaking().getSelectedRules().clear();

                        owner.stage.setGroupCount(owner.groupsAdapter.getItemValue(owner.groupsWheel.getCurrentItem()));

                        // Each group sends on its finalists, e.g. 3 groups with 2 finalists each
                        // give 6 participants for the next stage.
                        finalists = owner.stage.getNumberOfFinalists() * owner.stage.getGroups().size();

                        // A group stage without chosen rules gets every rule, in getAllRules
                        // order.
                        if (owner.stage.getTieBreaking().getChosenRules().isEmpty()) {

                            for (int key : owner.stage.getTieBreaking().getAllRules()) {
                                owner.stage.getTieBreaking().getChosenRules().add(key);
                            }
                        }

                    } else {
                        // Elimination stages drop chosen rules and every later stage, modifiable
                        // or not, before regenerating the bracket.
                        owner.stage.getTieBreaking().getChosenRules().clear();

                        for (int i = owner.stageIndex + 1; i < owner.activity.getTournament().getStages().size(); i++) {
                            owner.activity.getTournament().getStages().remove(i--);
                        }

                        owner.stage.setUnmodifiable(false);
                        finalists = owner.stage.getNumberOfFinalists();

                        // Each match pairs two entrants, so a bracket size of 16 gives 8 matches.
                        int totalGroups = owner.stage.getBracketSize() / 2;

                        owner.stage.setGroupCount(totalGroups);

                        // Trace with bracket size 16 and 2 finalists: 8 > 2, so a copy with 8
                        // groups and 8 finalists is added; the loop adds an 8-participant stage
                        // with 4 groups, then a 4-participant stage with 2 groups, and stops
                        // because 2 is not more than 2.
                        if (totalGroups > finalists) {
                            nextStage = owner.stage.copyStage(owner.activity.getTournament());
                            nextStage.setUnmodifiable(true);
                            nextStage.setGroupCount(totalGroups);
                            nextStage.setNumberOfFinalists(totalGroups);

                            owner.activity.getTournament().getStages().add(nextStage);
                        }

                        // Each pass halves the previous stage's finalists; when the count no
                        // longer exceeds the finalists, nextStage is set to null.
                        while (nextStage != null && totalGroups > finalists) {
                            Stage placeholder = nextStage.copyStage(owner.activity.getTournament());

                            placeholder.setUnmodifiable(true);
                            placeholder.setNumberOfParticipants(nextStage.getNumberOfFinalists());

                            totalGroups = placeholder.getNumberOfParticipants() / 2;

                            placeholder.setGroupCount(totalGroups);
                            placeholder.setNumberOfFinalists(totalGroups);

                            owner.activity.getTournament().getStages().add(placeholder);

                            if (totalGroups > finalists) {

                                nextStage = placeholder;

                            } else {

                                // A double-elimination bracket gets one extra copy of its last
                                // generated stage.
                                if (placeholder.getType() == StageType.DOUBLE_ELIMINATION) {
                                    owner.activity.getTournament().getStages().add(placeholder.copyStage(owner.activity.getTournament()));
                                }

                                nextStage = null;
                            }
                        }

                        // Losers bracket
                        if (owner.stage.getType() == StageType.DOUBLE_ELIMINATION) {

                            // Recomputed because the loop above reduced totalGroups.
                            totalGroups = owner.stage.getBracketSize() / 2;

                            if (totalGroups > finalists) {
                                // This seed copy is only a template for the losers rounds and is
                                // not itself added to the stage list.
                                nextStage = owner.stage.copyStage(owner.activity.getTournament());
                                nextStage.setLosers(true);
                                nextStage.setUnmodifiable(true);
                                nextStage.setGroupCount(totalGroups);
                                nextStage.setNumberOfFinalists(totalGroups);
                            }

                            // Each losers round adds two stages, the halved placeholder and a copy
                            // of it. With bracket size 16 and 2 finalists this adds 4-group stages
                            // twice, then 2-group stages twice.
                            while (nextStage != null && totalGroups > finalists) {
                                Stage placeholder = nextStage.copyStage(owner.activity.getTournament());

                                placeholder.setUnmodifiable(true);
                                placeholder.setNumberOfParticipants(nextStage.getNumberOfFinalists());

                                totalGroups = placeholder.getNumberOfParticipants() / 2;

                                placeholder.setGroupCount(totalGroups);
                                placeholder.setNumberOfFinalists(totalGroups);

                                owner.activity.getTournament().getStages().add(placeholder);

                                nextStage = placeholder.copyStage(owner.activity.getTournament());
                                owner.activity.getTournament().getStages().add(nextStage);

                                if (totalGroups <= finalists) {
                                    nextStage = null;
                                }
                            }
                        }
                    }

                    // More than one finalist means another stage must be edited; one or none means
                    // the stage setup is finished.
                    if (finalists > 1) {

                        // Walks forward until it reaches a modifiable stage, so the generated
                        // bracket stages are skipped; if every later stage is unmodifiable,
                        // nextStage ends on the last one.
                        for (int i = owner.stageIndex + 1; i < owner.activity.getTournament().getStages().size() && (nextStage == null || nextStage.isUnmodifiable()); i++) {
                            nextStage = owner.activity.getTournament().getStages().get(i);
                        }

                        // Appends a fresh stage when no later modifiable stage was found.
                        if (nextStage == null || nextStage.isUnmodifiable()) {
                            nextStage = new Stage(owner.activity.getTournament());
                            owner.activity.getTournament().getStages().add(nextStage);
                        }

                        // Only a modifiable stage takes the finalist count as its participants;
                        // generated stages keep their own sizes.
                        if (!nextStage.isUnmodifiable()) {
                            nextStage.setNumberOfParticipants(finalists);
                        }

                        owner.activity.setStage(nextStage);

                        owner.activity.showFragment(StageEditorFragment.newInstance());
                        break;

                    } else {

                        // For group stages every later stage is removed; for elimination stages
                        // the generated unmodifiable ones are kept.
                        for (int i = owner.stageIndex + 1; i < owner.activity.getTournament().getStages().size(); i++) {

                            if (owner.stage.getType() != StageType.GROUP && owner.activity.getTournament().getStages().get(i).isUnmodifiable()) {
                                continue;
                            }

                            owner.activity.getTournament().getStages().remove(i--);
                        }

                        // Team selection always starts from the first stage.
                        owner.activity.setStage(owner.activity.getTournament().getStages().get(0));
                        owner.activity.showFragment(ChooseTeamsFragment.newInstance());
                    }

                }
                break;

            default:

                if (!owner.infoDialog.isShowing()) {

                    if (v.getId() == R.id.btInfoNumberOfParticipants) {
                        infoResource = R.string.info_number_of_participants;
                    } else if (v.getId() == R.id.btInfoNumberOfGroups) {
                        infoResource = R.string.info_number_of_groups;
                    } else if (v.getId() == R.id.btInfoHeadToHead) {
                        infoResource = R.string.info_head_to_head;
                    } else if (v.getId() == R.id.btInfoNumberOfFinalists) {
                        infoResource = R.string.info_number_of_finalists;
                    }

                    // Clicks on ids other than the four info buttons leave infoResource at 0 and
                    // show nothing.
                    if (infoResource > 0) {
                        owner.infoDialog.setInfoText(infoResource);
                        owner.infoDialog.show();
                    }
                }

                break;

        }
    }

}
