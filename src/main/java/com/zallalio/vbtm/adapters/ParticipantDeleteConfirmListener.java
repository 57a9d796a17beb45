/*
 * Carries out a confirmed participant deletion: deletes the icon file if there is one, removes the
 * participant from the adapter and refreshes the list.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.vbtm.model.Participant;

class ParticipantDeleteConfirmListener implements View.OnClickListener {

    final ParticipantDeleteListener parent;
    final Participant participant;

    ParticipantDeleteConfirmListener(ParticipantDeleteListener parent, Participant participant) {
        this.parent = parent;
        this.participant = participant;
    }

    @Override
    public void onClick(View v) {
        if (participant.getIcon() != null) {
            participant.getIcon().deleteFile();
        }

        parent.adapter.remove(participant);
        parent.adapter.notifyDataSetChanged();
    }
}
