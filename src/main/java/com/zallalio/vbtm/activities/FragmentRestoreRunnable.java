/*
 * Replays a fragment change deferred while the host was paused. It hides loading, then reloads
 * content if the host is ready and showing its first-fragment class, or shows the first fragment
 * when not ready or empty.
 */
package com.zallalio.vbtm.activities;

class FragmentRestoreRunnable implements Runnable {

	final FragmentHostActivity activity;
	
	FragmentRestoreRunnable( FragmentHostActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void run() {

		activity.showCancelableLoading( false );

		if( activity.isReady() && activity.currentFragment != null ) {

			if( activity.firstFragmentClass != null && activity.firstFragmentClass.isInstance( activity.currentFragment ) ) {

				activity.currentFragment.loadContent();
			}
		}
		else {

			activity.showFirstFragment();
		}
	}
	
}
