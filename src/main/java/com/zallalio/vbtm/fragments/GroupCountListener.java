/*
 * Reacts to a change on the group-count wheel by recomputing the finalist options from the new
 * group count and the currently shown participant count.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.OnWheelChangedListener;

class GroupCountListener implements OnWheelChangedListener {

  final StageEditorFragment owner;

  GroupCountListener(StageEditorFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

    // hasChanges is shared with ParticipantCountListener, so wheel changes made while
    // updateFinalistOptions runs are ignored instead of re-entering.
    if (!owner.hasChanges) {
      owner.hasChanges = true;

      // A wheel value of 0 is treated as one group.
      int groups = Math.max(1, owner.groupsAdapter.getItemValue(newValue));
      int participants = owner.participantsAdapter.getItemValue(owner.participantsWheel.getCurrentItem());

      owner.updateFinalistOptions(participants, groups);

      owner.hasChanges = false;
    }
  }

}
