/*
 * Handles the toolbar buttons of the preliminaries screen: switching between the two animator
 * children, going back, opening the export dialog, and moving past the current main stages. Moving
 * on needs the fragment's claim. It then shows the winner, releases the claim, asks about random
 * fixtures or opens the next stage's rules, depending on the qualifier count and the next stage's
 * state.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.utils.ClickListener;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Stage;

class ToolbarClickListener extends ClickListener {

	final PreliminariesFragment2 fragment;

	ToolbarClickListener(PreliminariesFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.btSwitchView :
				if (fragment.viewAnimator.getDisplayedChild() == 1) {
					fragment.switchViewButton
							.setText(R.string.view_rounds);
					fragment.viewAnimator.setDisplayedChild(0);
				} else {
					fragment.switchViewButton
							.setText(R.string.view_brackets);
					fragment.viewAnimator.setDisplayedChild(1);
				}
				break;
			case R.id.btBack :
				fragment.activity.onBackPressed();
				break;
			case R.id.btNext :
				if (fragment.tryClaim()) {

					// index1 is selectedIndex plus the number of main stages minus one. For
					// selectedIndex 2 and three main stages it is 4, so the branch below runs only
					// if the tournament has at least five stages.
					final int index1 = fragment.selectedIndex
							+ fragment.mainStages.size() - 1;

					// The last main stage supplies the qualifier count and the winner or
					// qualifiers.
					final Stage stage = fragment.mainStages
							.get(fragment.mainStages.size() - 1);

					// only continue if there is a following stage
					if (index1 < fragment.activity.getTournament().getStages().size()) {
						final int qualifiedCount = stage
								.getQualifierCount();

						// if there is only one qualified team then we have a
						// winner
						if (qualifiedCount == 1) {

							final Participant winner = stage
									.getWinner();

							if (winner.isNormal()) {
								// hide any visible brackets
								fragment.bracketsView.lock();

								fragment.activity
										.showFragment(WinnerFragment
												.newInstance(winner));
							} else {
								// A single qualifier that is not a normal participant gives the
								// claim back without navigating.
								fragment.release();
							}
						} else if (qualifiedCount > 1) {
							fragment.activity
									.selectNextStage(fragment.selectedIndex);
							// stage was read before selectNextStage ran, so it still refers to the
							// last main stage when its qualifiers are assigned.
							fragment.activity.getStage()
									.assignParticipants(stage);

							if (!fragment.activity.getStage()
									.isComplete()) {
								// ask whether the fixtures should be
								// generated randomly
								if (!fragment.randomFixturesDialog.isShowing()) {
									fragment.randomFixturesDialog.show();
								}
							} else {
								// hide any visible brackets
								fragment.bracketsView.lock();

								fragment.activity
										.showFragment(BeanFactory
												.createStageRules(fragment.activity
														.getStage().getType()));
							}
						}
					}
				}

				break;
			case R.id.ivShare :
				// The isShowing check stops a repeated tap from opening the export dialog twice.
				if (!fragment.exportDialog.isShowing()) {
					fragment.exportDialog.show();
				}
				break;
		}
	}
}
