package com.zallalio.vbtm.fragments;

import android.view.View;

import com.zallalio.utils.ClickListener;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.BeanFactory;

class GroupSetupClickListener extends ClickListener {

  final ChooseTeamsFragment owner;

  GroupSetupClickListener(ChooseTeamsFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onViewClick(View v) {
    Integer position;

    switch (v.getId()) {

      case R.id.ivSort:

        if (!owner.sortDialog.isShowing()) {
          owner.sortDialog.show();
        }
        break;

      case R.id.btSelectAll:

        // The tag holds the number still to pick. Unselecting happens only for a positive tag while
        // everything is selected. Otherwise up to that many teams are picked at random.
        position = (Integer) owner.selectAllButton.getTag();

        if (position != null && position > 0 && !owner.teamAdapter.hasUnselected()) {
          owner.teamAdapter.clearSelection();

        } else {
          owner.teamAdapter.autoSelect(position);
        }
        break;

      case R.id.btBack:
        owner.activity.onBackPressed();
        break;

      case R.id.btNext:
        if (owner.tryClaim()) {
          // An incomplete stage needs confirming in a dialog first. A complete stage goes straight
          // to its rules screen.
          if (!owner.activity.getStage().isComplete()) {

            if (!owner.confirmDialog.isShowing()) {
              owner.confirmDialog.show();
            }

          } else {
            owner.activity.showFragment(BeanFactory.createStageRules(owner.activity.getStage().getType()));
          }
        }

        break;
    }

  }

}
