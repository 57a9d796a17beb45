/*
 * Backs a grid of icons that allows at most one selection, stored as a list index in
 * selectedPosition. Tapping a cell toggles that index through IconItemClickListener, and select
 * picks an icon by equality; both redraw the grid. getView reuses cells through IconViewHolder and
 * gives the selected cell a green background. It shows the icon's bitmap, or a no-logo bitmap plus
 * a path line when none loads.
 */
package com.zallalio.vbtm.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.BitmapUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Icon;

import java.util.List;

public class IconGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<Icon> icons;
    private final int layoutId;
    /**
     * Held per instance. The constructor sets it from this adapter's own context.
     */
    private LayoutInflater inflater = null;
    /**
     * -1 means nothing is selected, and getSelectedIcon then returns null.
     */
    private int selectedPosition;

    @Override
    public Object getItem(int position) {
        return getIcon(position);
    }

    public IconGridAdapter(Context context, List<Icon> icons) {
        this.context = context;
        this.icons = icons;
        this.layoutId = R.layout.grid_row_image;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    final void toggleSelection(int position) {
        // Tapping the selected cell clears the selection. With selectedPosition at 3, a tap on 3
        // gives -1 and a tap on 5 gives 5.
        selectedPosition = (selectedPosition == position) ? -1 : position;
        notifyDataSetChanged();
    }

    public void select(Icon icon) {
        // indexOf compares with equals and returns -1 when the icon is absent, which clears the
        // selection.
        selectedPosition = icons.indexOf(icon);
        notifyDataSetChanged();
    }

    public Icon getSelectedIcon() {
        return (selectedPosition != -1) ? getIcon(selectedPosition) : null;
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    public Icon getIcon(int index) {
        return icons.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            holder = new IconViewHolder();
            holder.container = convertView.findViewById(R.id.layoutItemRow);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.pathView = (TextView) convertView.findViewById(R.id.path);
            holder.nameView = (TextView) convertView.findViewById(R.id.text);
            // The listener is attached once per new cell and reads holder.position when clicked,
            // so it follows the cell as it is recycled to other positions.
            convertView.setOnClickListener(new IconItemClickListener(this, holder));
            convertView.setTag(holder);
        } else {
            holder = (IconViewHolder) convertView.getTag();
        }

        // This must be updated on every bind, reused cells included, so that the click listener
        // toggles the right index.
        holder.position = position;
        Icon icon = getIcon(position);
        if (icon != null) {
            if (position == selectedPosition) {
                holder.container.setBackgroundResource(R.drawable.green_bg);
            } else {
                holder.container.setBackgroundResource(R.drawable.grid_selector);
            }
            holder.nameView.setText(icon.getLabel());
            // The image view's current size is passed in; before the cell is laid out, getWidth
            // and getHeight return 0.
            Bitmap bitmap = icon.loadBitmap(holder.imageView.getWidth(), holder.imageView.getHeight());
            if (bitmap == null) {
                // The icon itself is formatted into the icon_path string, so its text form appears
                // beside the no-logo image.
                holder.pathView.setText(context.getString(R.string.icon_path, icon));
                holder.pathView.setVisibility(View.VISIBLE);
                holder.imageView.setImageBitmap(BitmapUtils.getNoLogoBitmap());
            } else {
                holder.pathView.setVisibility(View.GONE);
                holder.imageView.setImageBitmap(bitmap);
            }
        }
        return convertView;
    }
}
