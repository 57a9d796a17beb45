/*
 * Rebuilds the fixtures title and the group navigation buttons whenever the pager changes page,
 * using the stage it was given plus the fragment's stageIndex and adapter.
 */
package com.zallalio.vbtm.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zallalio.utils.CommonUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Stage;

class FixturesPageListener extends ViewPager.SimpleOnPageChangeListener {
	final FixturesFragment fragment;
	final Stage stage;

	FixturesPageListener(FixturesFragment fragment, Stage stage) {
		this.fragment = fragment;
		this.stage = stage;
	}

	@Override
	public void onPageSelected(int position) {
		StringBuilder title = new StringBuilder();
		title.append(fragment.activity.getTournament().getName());
		if (fragment.activity.getTournament().getStages().size() > 1) {
			title.append(" - "
					+ fragment.activity.getString(R.string.stage,
							fragment.stageIndex + 1));
		}
		// The group name comes from the page position, so page 2 shows the name for column 2.
		if (stage.getGroups().size() > 1) {
			title.append("\n"
					+ fragment.activity.getString(R.string.group,
							CommonUtils.columnName(position)));
		}
		fragment.titleLabel.setText(title.toString());
		fragment.prevGroupButton.setVisibility(View.VISIBLE);
		fragment.nextGroupButton.setVisibility(View.VISIBLE);
		// The else-if means a one-page pager hides only the previous button: position 0 matches
		// the first branch, and the next button stays visible.
		if (position == 0) {
			fragment.prevGroupButton.setVisibility(View.GONE);
		} else if (position == fragment.adapter.getCount() - 1) {
			fragment.nextGroupButton.setVisibility(View.GONE);
		}
	}

}
