/*
 * Decides where the flow goes after the tournament is saved. It makes the first stage current and
 * counts results across its groups. If that stage already counts as complete and holds as many
 * results as its bracket size, the stage rules screen opens. Otherwise a challenge gets a fixed
 * two-participant single-group first stage and goes to team selection, and any other tournament
 * goes to the stage editor.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.StageType;

class TournamentSaveTask implements Runnable {

    final TournamentEditorClickListener owner;

    TournamentSaveTask(TournamentEditorClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Stage firstStage = owner.fragment.activity.getTournament().getStages().get(0);
        owner.fragment.activity.setStage(firstStage);

        // For a challenge this starts false and is set by the loop; otherwise it comes from the
        // stage's own completeness.
        boolean externalAndComplete = owner.fragment.activity.isChallenge() ? false : owner.fragment.activity.getStage().isComplete();
        int counter = 0;

        for (Group g : owner.fragment.activity.getStage().getGroups()) {
            counter += g.getResults().size();

            // For a challenge the flag is overwritten for each group, so only the last group's
            // rounds decide it; with no groups it stays false.
            if (owner.fragment.activity.isChallenge()) {
                externalAndComplete = !g.getRounds().isEmpty();
            }
        }

        // E.g. a complete stage with bracket size 8 needs exactly 8 results across its groups to
        // skip to the rules screen.
        if (externalAndComplete && owner.fragment.activity.getStage().getBracketSize() == counter) {
            owner.fragment.activity.showFragment(BeanFactory.createStageRules(owner.fragment.activity.getStage().getType()));

        } else {
            if (owner.fragment.activity.isChallenge()) {
                // A challenge is forced into one unmodifiable group of 2 participants with
                // head-to-head 1.
                firstStage.setType(StageType.GROUP);
                firstStage.setHeadToHead(1);
                firstStage.setGroupCount(1);
                firstStage.setNumberOfParticipants(2);
                firstStage.setUnmodifiable(true);

                // Chosen rules are added on top of any already there, without clearing first.
                for (int key : firstStage.getTieBreaking().getAllRules()) {
                    firstStage.getTieBreaking().getChosenRules().add(key);
                }

                owner.fragment.activity.showFragment(ChooseTeamsFragment.newInstance());
            } else {
                owner.fragment.activity.showFragment(StageEditorFragment.newInstance());
            }
        }
    }

}
