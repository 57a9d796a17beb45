package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

/**
 * The position and imageView used by IconGridAdapter come from ViewHolder.
 */
public class IconViewHolder extends ViewHolder {
    public View container;
    public TextView nameView;
    public TextView pathView;
}
