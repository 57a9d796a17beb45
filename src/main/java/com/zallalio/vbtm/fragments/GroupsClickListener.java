/*
 * Handles the groups screen's buttons: pager navigation, switching between standings and rounds
 * views, adding a match round, opening the export dialog, and advancing the tournament once the
 * stage is claimed.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.utils.ClickListener;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Stage;

class GroupsClickListener extends ClickListener {
	final GroupsFragment fragment;

	GroupsClickListener(GroupsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btPrevGroup:
			fragment.viewPager.setCurrentItem(
					Math.max(0, fragment.viewPager.getCurrentItem() - 1), true);
			break;
		case R.id.btSwitchView:
			// The tag holds the view mode. 1 means standings are shown and the button offers
			// rounds. Tapping then sets 0 (rounds) and shows the new-match button only to editors.
			// Tapping again goes back to 1 and always hides that button.
			if ((Integer) fragment.switchViewButton.getTag() == 1) {
				fragment.switchViewButton.setText(R.string.view_groups);
				fragment.switchViewButton.setTag(0);
				if (fragment.activity.isEditor()) {
					fragment.newMatchButton.setVisibility(View.VISIBLE);
				}
			} else {
				fragment.switchViewButton.setText(R.string.view_rounds);
				fragment.switchViewButton.setTag(1);
				fragment.newMatchButton.setVisibility(View.GONE);
			}
			// The adapter toggles its animation and then refreshes its pages through the pager, so
			// the pages pick up the new mode.
			fragment.adapter.toggleAnimation(fragment.viewPager);
			fragment.adapter.refreshAdapters(fragment.viewPager);
			break;
		case R.id.btNextGroup:
			fragment.viewPager.setCurrentItem(Math.min(fragment.activity.getStage()
					.getGroups().size() - 1, fragment.viewPager
					.getCurrentItem() + 1), true);
			break;
		case R.id.btNewMatch:
			// A round is prepended to the stage model, so the pages are refreshed straight after.
			fragment.activity.getStage().prependRoundCopy(fragment.activity);
			fragment.adapter.refreshAdapters(fragment.viewPager);
			break;
		case R.id.btBack:
			fragment.activity.onBackPressed();
			break;
		case R.id.btNext:
			// Nothing advances unless the claim succeeds.
			if (fragment.tryClaim()
					&& fragment.stageIndex < fragment.activity.getTournament().getStages().size()) {
				final Stage stage = fragment.activity.getStage();
				final int cnt = stage.getQualifierCount();
				// With one qualifier, the stage winner gets the winner screen if isNormal();
				// otherwise the claim is released and no screen opens.
				if (cnt == 1) {
					Participant winner = stage.getWinner();
					if (winner.isNormal()) {
						fragment.activity.showFragment(WinnerFragment.newInstance(winner));
					} else {
						fragment.release();
					}
				} else if (cnt > 1) {
					fragment.activity.selectNextStage(
							fragment.stageIndex);
					fragment.activity.getStage().assignParticipants(
							stage);
					if (!fragment.activity.getStage().isComplete()) {
						if (!fragment.randomFixturesDialog.isShowing()) {
							fragment.randomFixturesDialog.show();
						}
					} else {
						fragment.activity
								.showFragment(BeanFactory
										.createStageRules(fragment.activity
												.getStage().getType()));
					}
				}
			}
			break;
		// Last case, so no break is needed.
		case R.id.ivShare:
			if (!fragment.exportDialog.isShowing()) {
				fragment.exportDialog.show();
			}
		}
	}
}
