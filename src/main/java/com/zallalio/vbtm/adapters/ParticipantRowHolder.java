/*
 * Cached views of one participant row, where the inherited position says which participant the row
 * shows.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

public class ParticipantRowHolder extends ViewHolder {

    public View layoutIcon;
    public TextView text;
    public ImageView deleteButton;
}
