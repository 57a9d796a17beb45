package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

/**
 * Views of one round row of RoundSectionAdapter; position is inherited from ViewHolder. The sport
 * adapters cache their score cells in roundHolder or setScoresHolder.
 */
public class RoundRowHolder extends ViewHolder {
	public View header;
	public TextView headerLabel;
	public ImageView editHeaderButton;
	public ImageView deleteHeaderButton;
	public ImageView imageHome;
	public ImageView imageAway;
	public TextView homeLabel;
	public TextView awayLabel;
	public View homeResults;
	public View awayResults;
	public View homeIconLayout;
	public View awayIconLayout;
	public ViewHolder roundHolder;
	public ViewHolder setScoresHolder;
}
