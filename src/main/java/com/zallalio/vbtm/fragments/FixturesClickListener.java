/*
 * Handles the fixtures screen's buttons: stepping the pager between groups, going back, and moving
 * on to the stage rules screen once the schedule is complete and the fragment's claim succeeds.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.utils.ClickListener;
import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.model.Stage;

class FixturesClickListener extends ClickListener {
	final FixturesFragment fragment;
	final Stage stage;

	FixturesClickListener(FixturesFragment fragment, Stage stage) {
		this.fragment = fragment;
		this.stage = stage;
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btPrevGroup:
			// Clamped at 0, so pressing previous on the first page keeps page 0.
			fragment.viewPager.setCurrentItem(
					Math.max(0, fragment.viewPager.getCurrentItem() - 1), true);
			break;
		case R.id.btNextGroup:
			// Clamped to the last group index of the activity's stage; with 3 groups, pressing
			// next on page 2 gives min(2, 3) = 2.
			fragment.viewPager.setCurrentItem(Math.min(fragment.activity.getStage()
					.getGroups().size() - 1, fragment.viewPager
					.getCurrentItem() + 1), true);
			break;
		case R.id.btBack:
			fragment.activity.onBackPressed();
			break;
		case R.id.btNext:
			// When this check fails, a toast reports the missing schedule and no claim is tried.
			if (stage.checkComplete(true, false, true)) {
				if (fragment.tryClaim()) {
					// Repeat rounds are added to the activity's stage, using the stage this
					// listener holds, before the rules screen for that stage's type is shown.
					fragment.activity.getStage().addRepeatRounds(fragment.activity,
							stage);
					fragment.activity.showFragment(BeanFactory
							.createStageRules(fragment.activity.getStage().getType()));
				}
			} else {
				ToastUtils.showToast(fragment.activity,
						R.string.schedule_not_provided);
			}
			break;
		}
	}

}
