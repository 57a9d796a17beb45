/*
 * Scrolls the ChooseTeamsFragment team list to the stored position when it runs.
 */
package com.zallalio.vbtm.fragments;

class SelectItemRunnable implements Runnable {

  final ChooseTeamsFragment owner;

  final int position;

  SelectItemRunnable(ChooseTeamsFragment owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  @Override
  public void run() {
    owner.teamList.setSelection(position);
  }

}
