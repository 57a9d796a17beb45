/*
 * Sectioned list adapter that flattens a list of rounds into one run of matches. Each round is a
 * section whose header shows its name and optional notes. A flat position maps to a round and a
 * match by adding up the match counts of earlier rounds. Each row shows the home and away
 * participants, or a single participant with a resting label when the other side is a dummy. Row
 * taps go to helper listeners that share one participant chooser dialog, plus a header edit button
 * when a RoundNameEditor is set.
 */
package com.zallalio.vbtm.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.OptionsDialog;
import com.zallalio.utils.listview.GroupListAdapter;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Round;

import java.util.ArrayList;
import java.util.List;

public class MatchesAdapter extends GroupListAdapter {

    int highlightIndex = 0;
    private LayoutInflater inflater = null;

    final Context context;
    /**
     * Nothing is cached: counts, positions and section titles are recomputed from these rounds on
     * every call.
     */
    final List<Round> rounds;
    private final int layoutResId;
    /**
     * Participant picker shared by all rows, listing participantAdapter's entries; its cancel
     * button uses NotifyOnClickListener.
     */
    final OptionsDialog chooser;
    /**
     * Created over a list that starts empty.
     */
    final ParticipantAdapter participantAdapter;
    /**
     * Read only when a row is first inflated, so it has to be set before rows exist for their
     * header edit button to appear.
     */
    RoundNameEditor listener;
    
    @Override
    public Object getItem(int position) {
        return getMatchAt(position);
    }

    @Override
    public Object[] getSections() {
        return getSectionTitles();
    }

    public MatchesAdapter(Context context,
                                int layoutResId,
                                List<Round> matches) {

        this.context = context;
        this.rounds = matches;
        this.layoutResId = layoutResId;

        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final List<Participant> participants = new ArrayList<Participant>();
        participantAdapter = new ParticipantAdapter(
                context,
                R.layout.list_row_participant,
                participants,
                null);
        chooser = new OptionsDialog(context, R.string.choose_participant, participantAdapter);
        
        chooser.setNegativeButton(R.string.cancel, new NotifyOnClickListener(this));
    }

    public void setListener(RoundNameEditor listener) {
        this.listener = listener;
    }
    
    @Override
    public int getCount() {

        // The sum of every round's match count; rounds of 3, 2 and 4 matches give 9.
        int r = 0;
        for (Round m: rounds) {
            r += m.getMatches().size();
        }

        return r;
    }
    
    public Match getMatchAt(int position) {

        // acum is the flat index of the current round's first match. With rounds of 3 and 2
        // matches, position 4 skips the first round, since acum becomes 3, and returns match 1 of
        // the second round.
        int acum = 0;
        for (Round m: rounds) {
            if (position >= acum && position < acum + m.getMatches().size()) {
                return m.getMatches().get(position - acum);
            }

            acum += m.getMatches().size();
        }

        // Positions outside 0 to getCount() - 1 give null.
        return null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped to the first or last round. With rounds of 3, 2 and 4
        // matches, section 2 returns 5, and so does section 7. With no rounds the clamp leaves -1
        // and the method returns 0.
        if (section < 0) {
            section = 0;
        }
        if (section >= rounds.size()) {
            section = rounds.size() - 1;
        }
        
        int acum = 0;
        for (int i = 0; i < rounds.size(); i++) {
            if (section == i) {
                return acum;
            }
            
            acum += rounds.get(i).getMatches().size();
        }
        
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Same walk as getMatchAt, but returns the round index. Rounds with no matches own no
        // position, and positions past the end give -1.
        int acum = 0;
        for (int i = 0; i < rounds.size(); i++) {
            if (position >= acum && position < acum + rounds.get(i).getMatches().size()) {
                return i;
            }

            acum += rounds.get(i).getMatches().size();
        }

        return -1;
    }

    public String[] getSectionTitles() {
        String[] result = new String[rounds.size()];

        for (int i = 0; i < rounds.size(); i++) {
            Round r = rounds.get(i);
            // Notes are appended after " - " only when non-empty, so name Final with notes Leg 2
            // reads "Final - Leg 2".
            if (CommonUtils.isEmptyString(r.getNotes())) {
                result[i] = r.getName();
            } else {
                result[i] = r.getName() + " - " + r.getNotes();
            }
        }

        return result;
    }
    
    @Override
    public View getRowView(final int position, View convertView,
            final ViewGroup parent) {

        final FixtureRowHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so layout parameters on the row's root element are not
            // applied.
            convertView = inflater.inflate(layoutResId, null);

            holder = new FixtureRowHolder();
            holder.header = convertView.findViewById(R.id.header);
            holder.headerLabel = (TextView) convertView.findViewById(R.id.lblHeader);
            holder.editHeaderButton = (ImageView) convertView.findViewById(R.id.editHeader);
            holder.imageHome = (ImageView) convertView.findViewById(R.id.imageHome);
            holder.imageAway = (ImageView) convertView.findViewById(R.id.imageAway);
            holder.imageInvert = (ImageView) convertView.findViewById(R.id.imageInvert);
            holder.homeNameView = (TextView) convertView.findViewById(R.id.txtHome);
            holder.awayNameView = (TextView) convertView.findViewById(R.id.txtAway);
            holder.layoutIconHome = convertView.findViewById(R.id.layoutIconHome);
            holder.layoutIconAway = convertView.findViewById(R.id.layoutIconAway);

            if (listener != null) {
                holder.editHeaderButton.setVisibility(View.VISIBLE);
                holder.editHeaderButton.setOnClickListener(new RoundClickListener(this, holder));
            } else {
                holder.editHeaderButton.setVisibility(View.GONE);
            }
            
            // One pick listener serves the four home and away views; it and the swap listener read
            // holder.position at click time.
            FixtureParticipantPickListener pickListener = new FixtureParticipantPickListener(this, holder);
            holder.homeNameView.setOnClickListener(pickListener);
            holder.awayNameView.setOnClickListener(pickListener);
            holder.layoutIconHome.setOnClickListener(pickListener);
            holder.layoutIconAway.setOnClickListener(pickListener);
            holder.imageInvert.setOnClickListener(new FixtureSwapClickListener(this, holder));
            
            convertView.setTag(holder);
        } else {
            holder = (FixtureRowHolder) convertView.getTag();
        }

        // Updated on every bind so listeners created for a reused row act on the match now shown.
        holder.position = position;

        Match m = getMatchAt(position);
        if (m == null) {
            return convertView;
        }

        // Both sizes come from the home image view and are passed as given; before layout they can
        // be 0.
        int w = holder.imageHome.getWidth();
        int h = holder.imageHome.getHeight();
        
        // With a dummy on either side, the away views are hidden and the home slot shows the
        // non-dummy participant, whichever side it plays on.
        if (m.getHome().isDummy() || m.getAway().isDummy()) {

            holder.layoutIconAway.setVisibility(View.GONE);
            holder.awayNameView.setVisibility(View.GONE);

            Participant active;
            Participant rest;
            if (!m.getHome().isDummy()) {
                active = m.getHome();
                rest = m.getAway();
            } else if (!m.getAway().isDummy()) {
                active = m.getAway();
                rest = m.getHome();
            } else {
                active = null;
                rest = null;

                // Both sides dummies: the home slot is blanked.
                holder.imageHome.setImageBitmap(null);
                holder.homeNameView.setText("");
            }

            if (active != null) {
                Bitmap image = active.loadIconBitmapOrDefault(w, h);

                holder.imageHome.setImageBitmap(image);
                // rest is the dummy side here; a null name shows as empty inside the resting text.
                if (rest.isDummy()) {
                    holder.homeNameView.setText(context.getString(R.string.participant_rests,
                            active.getName() == null ? "" : active.getName()));
                }
            }
        } else {

            // Both sides real: the away views that a recycled single-participant row may have
            // hidden are shown again.
            holder.layoutIconAway.setVisibility(View.VISIBLE);
            holder.awayNameView.setVisibility(View.VISIBLE);

            Bitmap image = m.getHome().loadIconBitmapOrDefault(w, h);
            holder.imageHome.setImageBitmap(image);
            holder.homeNameView.setText(m.getHome().getName());

            // The away icon is sized by its own view, not the home one.
            image = m.getAway().loadIconBitmapOrDefault(holder.imageAway.getWidth(), holder.imageAway.getHeight());
            holder.imageAway.setImageBitmap(image);
            holder.awayNameView.setText(m.getAway().getName());
        }

        return convertView;
    }

    @Override
    protected void bindSectionHeader(View v, int position, boolean firstInSection) {
        // The tag has to be the FixtureRowHolder set in getRowView.
        if (v != null) {
            FixtureRowHolder holder = (FixtureRowHolder) v.getTag();

            if (firstInSection) {
                holder.header.setVisibility(View.VISIBLE);
                // Only a section's first row shows the header, labelled with that round's title.
                holder.headerLabel.setText(getSectionTitles()[getSectionForPosition(position)]);
            } else {
                holder.header.setVisibility(View.GONE);
            }
        }
    }

    /**
     * No pinned-header setup is done for this list.
     */
    @Override
    public void configurePinnedHeader(View v, int position, int section) {
        
    }

    /**
     * No paging: every match comes from the rounds already held.
     */
    @Override
    protected void onNextPageRequested(int position) {
        
    }
}
