/*
 * Binds a list of tournaments to rows that show a name, an icon and a permission summary. Rows are
 * recycled through a TournamentListHolder kept in each view's tag. A row is tinted green when the
 * tournament is shared with friends or readable by the public.
 */
package com.zallalio.vbtm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.connection.beans.Permission;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Tournament;

import java.util.Iterator;
import java.util.List;

/**
 * Extends ArrayAdapter with a raw type, but keeps its own reference to the constructor's list and
 * overrides the count, item and id lookups to read that list directly.
 */
public class TournamentListAdapter3 extends ArrayAdapter {

    /**
     * Held per instance. The constructor sets it from this adapter's own context.
     */
    private LayoutInflater inflater;

    private final Context context;
    private final int layoutResId;
    private final List<Tournament> tournaments;

    public TournamentListAdapter3(final Context context, final int layoutResId, final List tournaments) {
        super(context, layoutResId, tournaments);

        this.context = context;
        this.layoutResId = layoutResId;
        this.tournaments = tournaments;

        // Retrieve layout inflater
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /*
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return tournaments.size();
    }

    /*
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(final int position) {
        return getTournament(position);
    }

    /**
     * @param position
     * @return Returns tournament at position
     */
    public Tournament getTournament(final int position) {
        return tournaments.get(position);
    }

    /*
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(final int position) {
        // The id is the row position, so ids shift when rows before it are removed.
        return position;
    }

    /*
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View localView = convertView;
        TournamentListHolder holder;

        // Only a new view looks up its child views; a recycled view reuses the holder from its
        // tag.
        if (localView == null) {

            localView = inflater.inflate(layoutResId, null);
            holder = new TournamentListHolder();
            holder.layout = localView.findViewById(R.id.layoutIcon);
            holder.iconView = (ImageView) localView.findViewById(R.id.image);
            holder.nameView = (TextView) localView.findViewById(R.id.lblName);
            holder.permissionView = (TextView) localView.findViewById(R.id.lblPermission);

            localView.setTag(holder);
        } else {
            holder = (TournamentListHolder) localView.getTag();
        }

        // Updated on every bind, since a recycled view may now show another row.
        holder.position = position;

        final Tournament tournament = getTournament(position);
        if (tournament != null) {
            holder.nameView.setText(tournament.getName());
            // Views not yet laid out report 0 width and height, which is what a newly inflated row
            // passes here.
            holder.iconView.setImageBitmap(tournament.getIconBitmapOrDefault(holder.iconView.getWidth(), holder.iconView.getHeight()));

            // Both labels start as private and the background is cleared, so a recycled row does
            // not keep another tournament's tint.
            String view = context.getString(R.string.permission_private);
            String edit = context.getString(R.string.permission_private);
            localView.setBackgroundResource(0);
            if (tournament.getPublicTournament() != null) {
                final Iterator<Permission> i = tournament.getPublicTournament().getPermissions().iterator();
                // The loop body runs at most once because of the final break. A non-empty
                // permission list sets viewing to friends and tints the row, then the iterator
                // scans for the first editor and sets editing to friends.
                while (!tournament.getPublicTournament().getPermissions().isEmpty()) {
                    view = context.getString(R.string.permission_friends);
                    localView.setBackgroundResource(R.drawable.green_bg);

                    while (i.hasNext()) {
                        final Permission p = i.next();
                        if (p.isEditor()) {
                            edit = context.getString(R.string.permission_friends);
                            break;
                        }
                    }
                    break;
                }

                // Public reading overrides the viewing label set above but leaves editing
                // unchanged. For example, public read with no editor permission gives public for
                // viewing and private for editing.
                if (tournament.getPublicTournament().isPublicRead()) {
                    view = context.getString(R.string.permission_public);
                    localView.setBackgroundResource(R.drawable.green_bg);
                }
            }
            // Both labels fill the permission format string, viewing first, then editing.
            holder.permissionView.setText(context.getString(R.string.permission, view, edit));
        }

        return localView;
    }

}
