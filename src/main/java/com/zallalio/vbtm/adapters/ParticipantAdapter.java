/*
 * Lists participants with a name and an icon, and gives each row a delete button that
 * ParticipantDeleteListener handles through the adapter's one shared delete dialog. The tournament
 * list decides whether deletion is offered at all: when it is null, every row hides the button.
 * Rows are recycled through ParticipantRowHolder, and holder.position is updated on each bind so
 * that the row's delete listener acts on the participant currently shown.
 */
package com.zallalio.vbtm.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.OptionsDialog;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Tournament;

import java.util.List;

public class ParticipantAdapter extends ArrayAdapter {

    final Context context;
    final List<Participant> participants;
    private final int layoutResId;
    /**
     * Searched for uses of a participant before it is deleted, and a null value hides every delete
     * button.
     */
    final List<Tournament> tournaments;

    /**
     * Shared by every row, and its message and positive button are set anew on each delete click.
     */
    final OptionsDialog deleteDialog;

    /**
     * Held per instance. The constructor sets it from this adapter's own context.
     */
    private LayoutInflater inflater = null;

    public ParticipantAdapter(
            Context context, int layoutResourceId,
            List<Participant> participants, List<Tournament> tournaments) {
        // The same list is given to ArrayAdapter, so remove() on this adapter changes what
        // getCount reads.
        super(context, layoutResourceId, participants);
        this.context = context;
        this.participants = participants;
        this.layoutResId = layoutResourceId;
        this.tournaments = tournaments;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        deleteDialog = new OptionsDialog(context, R.string.participant_delete);
        deleteDialog.setNegativeButton(R.string.cancel, null);
    }

    @Override
    public int getCount() {
        return participants.size();
    }

    public Participant getParticipant(int position) {
        return participants.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getParticipant(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParticipantRowHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);

            holder = new ParticipantRowHolder();

            holder.layoutIcon = convertView.findViewById(R.id.layoutIcon);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.btDelete);
            holder.deleteButton.setOnClickListener(new ParticipantDeleteListener(this, holder));
            // Decided when the row view is created, which also holds for recycled rows because
            // tournaments never changes.
            if (tournaments != null) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }

            convertView.setTag(holder);
        } else {
            holder = (ParticipantRowHolder)convertView.getTag();
        }

        holder.position = position;

        final Participant part = getParticipant(position);
        if (part != null) {
            holder.text.setText(part.getName());
            // Loads a bitmap for the image view's current width and height on every bind.
            Bitmap bmp = part.loadIconBitmapOrDefault(
                    holder.image.getWidth(), holder.image.getHeight());
            holder.image.setImageBitmap(bmp);
        }

        return convertView;
    }
}
