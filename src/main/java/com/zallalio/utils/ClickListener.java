package com.zallalio.utils;

import android.view.View;

/**
 * A click listener whose subclasses handle the click in {@link #onViewClick(View)}.
 */
public abstract class ClickListener implements View.OnClickListener {

	public ClickListener() {
	}

	@Override
	public final void onClick(View v) {
		onViewClick(v);
	}

	public abstract void onViewClick(View v);

}
