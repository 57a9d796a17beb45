/*
 * On a row's delete click, checks every tournament's stages and groups for a result of this
 * participant and fills the shared delete dialog to match. If any tournament uses the participant,
 * the dialog only lists those tournaments with an OK button. Otherwise it asks for confirmation
 * and binds a ParticipantDeleteConfirmListener to the positive button.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.Tournament;

class ParticipantDeleteListener implements View.OnClickListener {

    final ParticipantAdapter adapter;
    final ParticipantRowHolder holder;

    ParticipantDeleteListener(
            ParticipantAdapter adapter, ParticipantRowHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A click while the dialog is open is ignored, so its contents are not replaced while it
        // is visible.
        if (!adapter.deleteDialog.isShowing()) {
            final StringBuilder builder = new StringBuilder();
            final Participant p = adapter.participants.get(holder.position);
            // Groups are matched with contains, which relies on this Result built from p comparing
            // equal to the stored results of the same participant.
            final Result result = new Result(p);

            // collect the names of all tournaments using this participant
            l0:
            for (Tournament t : adapter.tournaments) {
                for (Stage s : t.getStages()) {
                    for (Group g : s.getGroups()) {
                        if (g.getResults().contains(result)) {
                            builder.append(t.getName() + ", ");
                            // Jumps to the next tournament, so each tournament name is added once
                            // however many of its groups hold the participant.
                            continue l0;
                        }
                    }
                }
            }

            // The builder is non-empty only if some tournament matched. Cutting two characters
            // drops the last separator, so "Cup, League, " becomes "Cup, League".
            if (builder.length() > 0) {
                // do not delete if used in any tournament
                builder.setLength(builder.length() - 2);

                adapter.deleteDialog.setMessage(
                    (CharSequence) adapter.context.getString(
                        R.string.participant_used_by, p.getName(), builder.toString()));
                adapter.deleteDialog.setPositiveButton(R.string.ok, null);
                // Hidden here and shown again in the other branch, since the reused dialog keeps
                // its last button state.
                adapter.deleteDialog.getNegativeButton().setVisibility(View.GONE);
            } else {
                adapter.deleteDialog.setMessage(
                    (CharSequence) adapter.context.getString(
                    R.string.participant_delete, p.getName()));
                adapter.deleteDialog.setPositiveButton(R.string.yes,
                    new ParticipantDeleteConfirmListener(this, p));
                adapter.deleteDialog.getNegativeButton().setVisibility(View.VISIBLE);
            }

            adapter.deleteDialog.show();
        }
    }
}
