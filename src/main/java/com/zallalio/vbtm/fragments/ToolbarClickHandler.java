/*
 * Dispatches the preliminaries toolbar buttons by view id: switching between the two child views,
 * going back, advancing past the shown stages, and opening the export dialog.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.utils.ClickListener;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Stage;

class ToolbarClickHandler extends ClickListener {

	final PreliminariesFragment owner;

	ToolbarClickHandler(PreliminariesFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btSwitchView:
			// Toggles between children 0 and 1 and sets the button label to match the child now
			// shown.
			if (owner.viewAnimator.getDisplayedChild() == 1) {
				owner.switchViewButton.setText(R.string.view_rounds);
				owner.viewAnimator.setDisplayedChild(0);
			} else {
				owner.switchViewButton.setText(R.string.view_brackets);
				owner.viewAnimator.setDisplayedChild(1);
			}
			break;
		case R.id.btBack:
			owner.activity.onBackPressed();
			break;
		case R.id.btNext:
			// Advancing needs the claim. The last shown stage sits at currentStageIndex +
			// stages.size() - 1, and that index must lie inside the tournament's stage list; for
			// example, index 2 with 3 shown stages gives 4, which needs at least 5 stages.
			if (owner.tryClaim()) {
				int finalIndex = owner.currentStageIndex + owner.stages.size() - 1;
				Stage finalstage = owner.stages.get(owner.stages.size() - 1);
				if (finalIndex < owner.activity.getTournament().getStages().size()) {
					// One qualifier goes to the winner screen when the winner is normal; otherwise
					// owner.release() runs and nothing is shown.
					switch (finalstage.getQualifierCount()) {
					case 1:
						Participant winner = finalstage.getWinner();
						if (winner.isNormal()) {
							owner.bracketsView.lock();
							owner.activity.showFragment(WinnerFragment.newInstance(winner));
						} else {
							owner.release();
						}
						break;
					default:
						// Counts above 1 select the next stage and fill it from the final stage;
						// an incomplete next stage opens randomFixturesDialog, and a complete one
						// goes to its rules fragment. A count of 0 or less does nothing.
						if (finalstage.getQualifierCount() > 1) {
							owner.activity.selectNextStage(owner.currentStageIndex);
							owner.activity.getStage().assignParticipants(finalstage);
							if (!owner.activity.getStage().isComplete()) {
								if (!owner.randomFixturesDialog.isShowing()) {
									owner.randomFixturesDialog.show();
								}
							} else {
								owner.bracketsView.lock();
								owner.activity.showFragment(
										BeanFactory.createStageRules(owner.activity.getStage().getType()));
							}
						}
					}
				}
			}
			break;
		case R.id.ivShare:
			if (!owner.exportDialog.isShowing()) {
				owner.exportDialog.show();
			}
			break;
		}
	}
}
