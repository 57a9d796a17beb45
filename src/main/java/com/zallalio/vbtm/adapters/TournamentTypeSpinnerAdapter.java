/*
 * Feeds a spinner with every TournamentType, each shown with its icon and with the name at the
 * same index in a string array. The closed spinner and its drop-down use separate layouts and
 * holder fields. The drop-down ticks the row whose index was last given to setDropDownSelection.
 */
package com.zallalio.vbtm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.TournamentType;

public class TournamentTypeSpinnerAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private final Context context;

    private final TournamentType[] types;
    /**
     * Names are matched to types by position, so the string array must list them in the enum's
     * declaration order and have at least as many entries as there are types.
     */
    private final String[] typeNames;

    // position of item selected in drop down
    private int dropDownSelection;

    public TournamentTypeSpinnerAdapter(Context context) {

        this.context = context;

        this.types = TournamentType.values();
        this.typeNames = context.getResources().getStringArray(R.array.tournament_types);

        // Retrieve layout inflater
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only sets the index; rows already on screen update their tick on their next bind.
     */
    public void setDropDownSelection(int position) {
        this.dropDownSelection = position;
    }

    /*
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // One row per enum constant; the string array's length is not consulted.
        return types.length;
    }

    /*
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return getType(position);
    }

    /**
     * @param position
     * @return Returns tournament type at position
     */
    public TournamentType getType(int position) {
        return types[position];
    }

    /*
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The id is the position, which here is also the constant's ordinal, since values()
        // returns the constants in declaration order.
        return position;
    }

    /*
     *  Used for drop-down display
     */
    @Override
    public View getDropDownView(int position, View dropDownView, ViewGroup parent) {
        return buildDropDownView(position, dropDownView, parent);
    }

    /*
     * Used for spinner display
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View localView = convertView;
        TournamentTypeSpinnerHolder holder;

        if (localView == null) {

            // Inflated against the parent but not attached, so the parent's layout params apply.
            localView = inflater.inflate(R.layout.spinner_item_with_image, parent, false);
            holder = new TournamentTypeSpinnerHolder();
            holder.textView = (TextView) localView.findViewById(R.id.text);
            holder.iconView = (ImageView) localView.findViewById(R.id.image);

            localView.setTag(holder);
        } else {
            holder = (TournamentTypeSpinnerHolder) localView.getTag();
        }

        holder.position = position;

        TournamentType type = getType(position);
        if (type != null) {
            // For the closed spinner the name goes to textView; checkedTextView stays null in this
            // holder.
            holder.textView.setText(typeNames[position]);
            holder.iconView.setImageResource(type.getIconResId());
        }

        return localView;
    }

    /*
     * Used for drop-down display
     */
    private View buildDropDownView(int position, View convertView, ViewGroup parent) {
        View localView = convertView;
        TournamentTypeSpinnerHolder holder;

        if (localView == null) {

            localView = inflater.inflate(R.layout.spinner_dropdown_item_with_image, parent, false);
            holder = new TournamentTypeSpinnerHolder();
            // The drop-down layout's text view is stored in checkedTextView as a CheckedTextView,
            // leaving textView null. Each method reads only the field it filled.
            holder.checkedTextView = (CheckedTextView) localView.findViewById(R.id.text);
            holder.iconView = (ImageView) localView.findViewById(R.id.image);

            localView.setTag(holder);
        } else {
            holder = (TournamentTypeSpinnerHolder) localView.getTag();
        }

        holder.position = position;

        TournamentType type = getType(position);
        if (type != null) {
            // Set on every bind, true or false, so a recycled row loses a tick left from an
            // earlier position. With no call to setDropDownSelection, the first type is ticked.
            holder.checkedTextView.setChecked(position == dropDownSelection);
            holder.checkedTextView.setText(typeNames[position]);
            holder.iconView.setImageResource(type.getIconResId());
        }

        return localView;
    }

}
