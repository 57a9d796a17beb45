/*
 * Runs when the local save finishes; it marks the fragment saved before going back, so
 * isAlreadyClaimed keeps the new copy.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.beans.Notifier;

class SaveCompleteListener implements Notifier {

    final PermissionsFragment fragment;

    SaveCompleteListener(final PermissionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void publish(Object... vars) {
        fragment.saved = true;
        fragment.activity.onBackPressed();
    }

}
