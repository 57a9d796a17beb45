/*
 * Deferred list selection: when run, it selects the saved position in the owning TeamsFragment's
 * team list.
 */
package com.zallalio.vbtm.fragments;

class SetSelectionTask implements Runnable {
	
	final TeamsFragment owner;
	final int position;
	
	SetSelectionTask(TeamsFragment owner, int position) {
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void run() {
		owner.teamList.setSelection(position);
	}
}
