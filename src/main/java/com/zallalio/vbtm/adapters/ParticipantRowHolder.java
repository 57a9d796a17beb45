package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.BaseViewHolder;

/**
 * Views of one participant row. Each binding sets position, which the delete listener reads.
 */
public class ParticipantRowHolder extends BaseViewHolder {

    public View layoutIcon;
    public TextView text;
    public ImageView deleteButton;
}
