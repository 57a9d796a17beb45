/*
 * Lets the keyboard's search action start the same lookup as tapping the search button, by
 * clicking that button from code.
 */
package com.zallalio.vbtm.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PermissionsEditorListener implements TextView.OnEditorActionListener {

    final PermissionsFragment fragment;

    PermissionsEditorListener(final PermissionsFragment fragment) {
        this.fragment = fragment;
    }

    /* (non-Javadoc)
     * @see android.widget.TextView.OnEditorActionListener#onEditorAction
     * (android.widget.TextView, int, android.view.KeyEvent)
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Returning true consumes only the search action; any other action returns false and keeps
        // its default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            fragment.searchButton.performClick();
            return true;
        }
        return false;
    }
}
