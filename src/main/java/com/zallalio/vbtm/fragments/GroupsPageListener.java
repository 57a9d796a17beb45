/*
 * Updates the groups screen's title and group navigation buttons whenever the pager changes page,
 * and then refreshes the adapter's pages through the pager.
 */
package com.zallalio.vbtm.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zallalio.utils.CommonUtils;
import com.zallalio.vbtm.R;

class GroupsPageListener extends ViewPager.SimpleOnPageChangeListener {
	final GroupsFragment fragment;

	GroupsPageListener(GroupsFragment fragment) {
		this.fragment = fragment;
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
		// The group name comes from the page position, so page 1 shows the name for column 1.
		if (fragment.activity.getStage().getGroups().size() > 1) {
			title.append("\n"
					+ fragment.activity.getString(R.string.group,
							CommonUtils.columnName(position)));
		}
		fragment.titleLabel.setText(title.toString());

		// Both buttons are reset to visible before either is hidden, which undoes the hiding from an
		// earlier page.
		fragment.prevGroupButton.setVisibility(View.VISIBLE);
		fragment.nextGroupButton.setVisibility(View.VISIBLE);
		if (position == 0) {
			fragment.prevGroupButton.setVisibility(View.GONE);
		}
		// This is a separate if rather than an else-if, so a one-page pager hides both buttons,
		// unlike the fixtures screen.
		if (position == fragment.adapter.getCount() - 1) {
			fragment.nextGroupButton.setVisibility(View.GONE);
		}

		fragment.adapter.refreshAdapters(fragment.viewPager);
	}

}
