/*
 * Yes button of the error dialog shown after repeated failed profile lookups; it resets the retry
 * count to 0 and sends the lookup for the stored profile again, allowing three more attempts.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

class SearchRetryListener implements android.view.View.OnClickListener {

    final PermissionsFragment fragment;

    SearchRetryListener(final PermissionsFragment fragment) {
        this.fragment = fragment;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        fragment.activity.setSelectedIndex(0);
        fragment.activity.showCancelableLoading(fragment.activity.getConnection()
            .findProfile(fragment.foundProfile));
    }
}
