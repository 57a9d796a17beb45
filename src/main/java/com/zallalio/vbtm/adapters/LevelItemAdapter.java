/*
 * Shows the editable items of a level as list rows, each with a label, an optional color panel and
 * up to two number wheels. getView builds a row view once and attaches click and wheel listeners
 * that hold this adapter and the row holder. On each bind it records the position and picks the
 * numeric ranges for the wheels from the level type and the row position. The listeners write
 * edits back into the LevelItem at holder.position and call changeListener. setItems replaces the
 * list contents, and one color dialog instance serves every row.
 */
package com.zallalio.vbtm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallalio.utils.colorpicker.dialog.ColorPickerDialog;
import com.zallalio.utils.colorpicker.view.ColorPanelView;
import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.adapters.NumericWheelAdapter;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.activities.BaseActivity;
import com.zallalio.vbtm.beans.LevelItem;

import java.util.ArrayList;
import java.util.List;

public class LevelItemAdapter extends BaseAdapter {

    /**
     * One picker for all rows. ColorPanelClickListener refills it and shows it for the tapped row,
     * and its cancel button has no handler.
     */
    final ColorPickerDialog colorDialog;
    /**
     * Own list, filled only through setItems, so the elements of a caller's list are copied in and
     * the list itself is not kept.
     */
    private final List<LevelItem> items;
    final Context context;

    /**
     * Upper end of the count wheel's range, which runs from 1 to this value.
     */
    final private int maxLevel;

    /**
     * Optional, because every listener checks it for null before calling, so leaving it unset just
     * means no notifications.
     */
    DataChangeListener changeListener;

    /**
     * Held per instance. The constructor sets it from this adapter's own context.
     */
    private LayoutInflater inflater = null;

    /**
     * The inflater and the color dialog are created once here and reused for every row.
     */
    public LevelItemAdapter(BaseActivity activity, int maxLevel) {
        super();
        context = activity;
        items = new ArrayList< LevelItem >();
        this.maxLevel = maxLevel;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        colorDialog = new ColorPickerDialog(activity);
        colorDialog.setNegativeButton(R.string.cancel, null);
        // The alpha slider is shown so that picked colors can carry transparency.
        colorDialog.setAlphaSliderVisible(true);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * ArrayList.get throws for positions outside 0 to getCount() - 1, and the listeners index
     * through this with holder.position.
     */
    public LevelItem getLevelItem(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getLevelItem(position);
    }

    /**
     * The position doubles as the id, so ids shift whenever setItems changes the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycles convertView through its LevelRowHolder tag, so only a fresh row pays for inflation,
     * the six wheel adapters and the listener wiring.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LevelRowHolder holder;

        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent yet.
            convertView = inflater.inflate(R.layout.list_row_level_item, parent, false);

            holder = new LevelRowHolder();

            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.layoutColor = convertView.findViewById(R.id.layoutColor);
            holder.colorName = (TextView) convertView.findViewById(R.id.txtColorName);
            holder.colorPanel = (ColorPanelView) convertView.findViewById(R.id.colorPanelView);
            holder.firstWheel = (AbstractWheel) convertView.findViewById(R.id.value1);
            holder.secondWheel = (AbstractWheel) convertView.findViewById(R.id.value2);

            // Each row owns its own adapters with fixed ranges: hue 0 to 180, degree 0 to 360,
            // percent 0 to 100, count 1 to maxLevel, segment 2 to 20 and range 1 to 100.
            holder.hueAdapter = new NumericWheelAdapter(
                context, 0, 180);
            holder.hueAdapter.setItemResource(R.layout.wheel_text_centered);
            holder.hueAdapter.setItemTextResource(R.id.text);

            holder.degreeAdapter = new NumericWheelAdapter(
                context, 0, 360);
            holder.degreeAdapter.setItemResource(R.layout.wheel_text_centered);
            holder.degreeAdapter.setItemTextResource(R.id.text);

            holder.percentAdapter = new NumericWheelAdapter(
                context, 0, 100);
            holder.percentAdapter.setItemResource(R.layout.wheel_text_centered);
            holder.percentAdapter.setItemTextResource(R.id.text);

            holder.countAdapter = new NumericWheelAdapter(
                context, 1, maxLevel);
            holder.countAdapter.setItemResource(R.layout.wheel_text_centered);
            holder.countAdapter.setItemTextResource(R.id.text);

            holder.segmentAdapter = new NumericWheelAdapter(
                context, 2, 20);
            holder.segmentAdapter.setItemResource(R.layout.wheel_text_centered);
            holder.segmentAdapter.setItemTextResource(R.id.text);

            holder.rangeAdapter = new NumericWheelAdapter(
                context, 1, 100);
            holder.rangeAdapter.setItemResource(R.layout.wheel_text_centered);
            holder.rangeAdapter.setItemTextResource(R.id.text);

            // Listeners are attached once per row view and find their item through
            // holder.position, so they follow the row after it is recycled.
            holder.colorPanel.setOnClickListener(
                    new ColorPanelClickListener(this, holder));
            holder.firstWheel.addChangingListener(
                    new HueWheelListener(this, holder));
            holder.secondWheel.addChangingListener(
                    new ValueWheelListener(this, holder));
            holder.firstWheel.addValueSelectedListener(
                    new LevelLabelListener(this, holder));

            convertView.setTag(holder);
        } else {
            holder = (LevelRowHolder)convertView.getTag();
        }

        // Set on every bind, recycled or not, because all the row's listeners look up their item
        // by it.
        holder.position = position;

        final LevelItem item = getLevelItem(position);
        if (item != null) {
            holder.text.setText(item.getLabel());

            // Chooses currentAdapter for the first wheel and secondAdapter for the second from the
            // type and the row. For example, a STRIPED level's row 1 gets the segment range 2 to
            // 20 with no second adapter, while a CROSSED level's row 2 uses percent on both
            // wheels.
            if (item.getLevel().getType() != null) {
                switch (item.getLevel().getType()) {
                    case STRIPED:

                        if (position == 0) {
                            holder.currentAdapter = holder.hueAdapter;
                        } else if (position == 1) {
                            holder.currentAdapter = holder.segmentAdapter;
                        } else {
                            holder.currentAdapter = holder.rangeAdapter;
                        }
                        holder.secondAdapter = null;
                        break;
                    // Row 0 pairs two segment wheels, and later rows use one segment wheel.
                    case CHECKERED:

                        if (holder.position == 0) {
                            holder.currentAdapter = holder.segmentAdapter;
                            holder.secondAdapter = holder.segmentAdapter;
                        } else {
                            holder.currentAdapter = holder.segmentAdapter;
                            holder.secondAdapter = null;
                        }
                        break;
                    case CROSSED:

                        if (position == 0) {
                            holder.currentAdapter = holder.hueAdapter;
                            holder.secondAdapter = null;
                        } else if (position == 1) {
                            holder.currentAdapter = holder.percentAdapter;
                            holder.secondAdapter = null;

                        } else if (position == 2) {
                            holder.currentAdapter = holder.percentAdapter;
                            holder.secondAdapter = holder.percentAdapter;
                        } else {
                            holder.currentAdapter = holder.rangeAdapter;
                            holder.secondAdapter = null;
                        }
                        break;
                    // Row 0 takes the count range up to maxLevel, and row 1 takes the degree range
                    // from 0 to 360.
                    case SHAPED:

                        if (position == 0) {
                            holder.currentAdapter = holder.countAdapter;
                            holder.secondAdapter = null;
                        } else if (position == 1) {
                            holder.currentAdapter = holder.degreeAdapter;
                            holder.secondAdapter = null;
                        } else if (position == 2) {
                            holder.currentAdapter = holder.percentAdapter;
                            holder.secondAdapter = holder.percentAdapter;
                        } else {
                            holder.currentAdapter = holder.rangeAdapter;
                            holder.secondAdapter = null;
                        }
                        break;
                    // Every row uses the range adapter alone.
                    case BORDERED:
                        holder.currentAdapter = holder.rangeAdapter;
                        holder.secondAdapter = null;
                        break;
                    // Row 0 pairs two percent wheels, and other rows use range.
                    case CIRCLED:

                        if (holder.position == 0) {
                            holder.currentAdapter = holder.percentAdapter;
                            holder.secondAdapter = holder.percentAdapter;
                        } else {
                            holder.currentAdapter = holder.rangeAdapter;
                            holder.secondAdapter = null;
                        }
                        break;
                }
            }

            // The color name and value are read from the panel after setColor, so they describe
            // the color just set.
            if (item.hasColor()) {
                holder.colorPanel.setColor(item.getColor());
                holder.colorName.setText(
                        holder.colorPanel.getColorName()
                        + "\n" + holder.colorPanel.getColorValue());
                // Visibility is set in both branches because a recycled row may still show the
                // previous item's state.
                holder.layoutColor.setVisibility(View.VISIBLE);
            } else {
                holder.layoutColor.setVisibility(View.GONE);
            }

            if (item.hasValue1()) {
                // The adapter is rebound on each bind because the same wheel may serve a different
                // range at this position. The stored value is then converted to its index within
                // that range.
                holder.firstWheel.setViewAdapter(holder.currentAdapter);
                holder.firstWheel.setCurrentItem(
                        holder.currentAdapter.getItemIndex(Integer.valueOf(item.getValue1())));
                holder.firstWheel.setVisibility(View.VISIBLE);
            } else {
                holder.firstWheel.setVisibility(View.GONE);
            }

            if (item.hasValue2()) {
                // Uses the range the switch chose for the second wheel, for example percent for
                // row 2 of a CROSSED level.
                holder.secondWheel.setViewAdapter(holder.secondAdapter);
                holder.secondWheel.setCurrentItem(
                        holder.secondAdapter.getItemIndex(Integer.valueOf(item.getValue2())));
                holder.secondWheel.setVisibility(View.VISIBLE);
            } else {
                holder.secondWheel.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    /**
     * Clears first, so passing null empties the list, and notifies the list view once after the
     * copy.
     */
    public void setItems(List<LevelItem> items) {
        this.items.clear();

        if (items != null) {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces any earlier listener, and passing null stops notifications.
     */
    public void setChangeListener(DataChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
