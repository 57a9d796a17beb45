/*
 * List adapter for an ordered list of levels. Each row shows a titled visibility checkbox, up,
 * down and delete buttons, and a nested list of the level's items. The list passed in is changed
 * in place. Every add, move or delete renumbers all levels, refreshes the views and calls the
 * data-changed listener. A level with a null type gets an empty title and hidden controls, and
 * moves never target the last position.
 */
package com.zallalio.vbtm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import com.zallalio.utils.LinearListView;
import com.zallalio.utils.OptionsDialog;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.activities.BaseActivity;
import com.zallalio.vbtm.beans.Level;

import java.util.List;

public class LevelsAdapter extends BaseAdapter {
    
    /**
     * May be null; called after renumbering and on checkbox or nested item changes.
     */
    OnDataChangedListener listener;
    final BaseActivity activity;
    final List<Level> levels;
    private LayoutInflater inflater = null;
    /**
     * Indexed by a level type's ordinal, so this array has to follow the order of the type enum.
     */
    private final String[] levelTypeNames;
    /**
     * Handed to every nested LevelItemAdapter.
     */
    private final int variant;
    /**
     * One dialog shared by all rows; each delete tap resets its message and its positive action.
     */
    final OptionsDialog deleteDialog;
    
    @Override
    public Object getItem(int i) {
        return getLevelAt(i);
    }

    public void setDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }
    
    public LevelsAdapter(BaseActivity activity, List<Level> levels, int variant) {

        this.activity = activity;
        this.levels = levels;
        this.variant = variant;
        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.levelTypeNames = activity.getResources().getStringArray(R.array.level_type);
        
        deleteDialog = new OptionsDialog(activity, R.string.level_delete);
        deleteDialog.setNegativeButton(R.string.cancel, null);
    }

    @Override
    public int getCount() {
        return levels.size();
    }
    
    public Level getLevelAt(int position) {
        return levels.get(position);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }
    
    @Override
    public View getView(final int position,
            View convertView,
            final ViewGroup parent) {

        final LevelViewHolder holder;
        // Listeners are attached only when a row is first inflated; they read holder.position when
        // they fire.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_level, parent, false);

            holder = new LevelViewHolder();
            holder.container = convertView.findViewById(R.id.controls);
            holder.enabledCheckBox = (CheckBox) convertView.findViewById(R.id.check);
            holder.upButton = (Button) convertView.findViewById(R.id.btUp);
            holder.downButton = (Button) convertView.findViewById(R.id.btDown);
            holder.deleteButton = (Button) convertView.findViewById(R.id.btDelete);
            holder.levelList = (LinearListView) convertView.findViewById(R.id.list);

            holder.enabledCheckBox.setOnCheckedChangeListener(new LevelCheckListener(this, holder));
            
            LevelButtonClickListener buttonListener = new LevelButtonClickListener(this, holder);
            holder.upButton.setOnClickListener(buttonListener);
            holder.downButton.setOnClickListener(buttonListener);
            holder.deleteButton.setOnClickListener(buttonListener);

            holder.levelAdapter = new LevelItemAdapter(activity, variant);
            holder.levelAdapter.setChangeListener(new LevelChangeListener(this));
            holder.levelList.setAdapter(holder.levelAdapter);
            
            convertView.setTag(holder);
        } else {
            holder = (LevelViewHolder) convertView.getTag();
        }

        // Set before binding, so the checkbox listener fired by setChecked below already sees this
        // row's level.
        holder.position = position;

        Level l = getLevelAt(position);
        // A null entry leaves a recycled row showing its previous content.
        if (l == null) {
            return convertView;
        }

        int count = getCount();

        String title;
        if (l.getType() == null) {
            title = "";
            holder.container.setVisibility(View.GONE);
        } else {
            // Example: a type with ordinal 1 and z-index 3 gives levelTypeNames[1] followed by ":
            // 3".
            title = levelTypeNames[l.getType().ordinal()] + ": " + l.getZIndex();
            holder.container.setVisibility(View.VISIBLE);
        }
        
        holder.enabledCheckBox.setEnabled(l.getType() != null);
        // When the state differs, this fires LevelCheckListener, which writes the same value back
        // and notifies the data-changed listener.
        holder.enabledCheckBox.setChecked(l.isVisible());
        holder.enabledCheckBox.setText(title);

        // Moves need more than two rows. Up is off on the first row and down on the last two; with
        // 4 rows, down works only at 0 and 1.
        holder.upButton.setEnabled(l.getType() != null && count > 2 && position > 0);
        holder.downButton.setEnabled(l.getType() != null && count > 2 && position < count - 2);
        holder.deleteButton.setEnabled(l.getType() != null);

        holder.levelAdapter.setItems(l.getItems());
        
        return convertView;
    }

    /**
     * index must lie in 0 to getCount(), as List.add requires.
     */
    public void addLevel(int index, Level level) {
        levels.add(index, level);
        renumberLevels();
    }
    
    void moveLevel(int from, int to) {
        
        // Equal positions do nothing; the clamped up and down moves produce them at the edges.
        if (from != to) {
            // Removing first, then inserting at to, shifts the levels in between; moving 1 to 3 in
            // A, B, C, D gives A, C, D, B.
            Level l = levels.remove(from);
            levels.add(to, l);
            renumberLevels();
        }
    }
    
    /**
     * z-index is 1-based: level i gets i + 1. notifyDataSetChanged redraws the titles with the new
     * numbers before the listener is told.
     */
    final void renumberLevels() {
        
        for (int i = 0; i < getCount(); i++) {
            getLevelAt(i).setZIndex(i + 1);
        }
        
        notifyDataSetChanged();
        
        if (listener != null) {
            listener.onDataChanged();
        }
    }
}
