/*
 * Yes button of the error dialog shown after repeated failed permission updates; it resets the
 * retry count to 0 and sends the fragment's current public tournament again, allowing three more
 * attempts before the dialog returns.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;

class TournamentRetryListener implements android.view.View.OnClickListener {

    final PermissionsFragment fragment;

    TournamentRetryListener(final PermissionsFragment fragment) {
        this.fragment = fragment;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        fragment.activity.setSelectedIndex(0);
        fragment.activity.showCancelableLoading(fragment.activity.getConnection()
            .updateTournamentPermissions(fragment.tournament));
    }
}
