/*
 * Reacts to a change on the participant wheel by narrowing the group wheel to fit the new count,
 * resetting it to one group, and recomputing the finalist options.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.OnWheelChangedListener;

class ParticipantCountListener implements OnWheelChangedListener {

    final StageEditorFragment owner;

    ParticipantCountListener(StageEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

        // Same hasChanges guard as GroupCountListener: the setCurrentItem call below fires the
        // group wheel's listener, which returns early while the flag is set.
        if (!owner.hasChanges) {
            owner.hasChanges = true;

            int participants = owner.participantsAdapter.getItemValue(newValue);
            int groups = Math.max(1, owner.groupsAdapter.getItemValue(owner.groupsWheel.getCurrentItem()));

            // At most half the participants can form groups, e.g. 9 participants give 1..4 groups;
            // 0 or 1 participants still give 1..1.
            owner.groupsAdapter.setRange(1, Math.max(1, participants / 2));
            owner.groupsWheel.setCurrentItem(owner.groupsAdapter.getItemIndex(1));
            // Read again after the reset, so this is the value for the item holding 1.
            groups = Math.max(1, owner.groupsAdapter.getItemValue(owner.groupsWheel.getCurrentItem()));

            owner.updateFinalistOptions(participants, groups);

            owner.hasChanges = false;
        }
    }

}
