package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.TextView;

import com.zallalio.utils.BaseViewHolder;

/**
 * The position and imageView used by IconGridAdapter come from BaseViewHolder.
 */
public class IconViewHolder extends BaseViewHolder {
    public View container;
    public TextView nameView;
    public TextView pathView;
}
