/*
 * Notifier passed to the activity's save: once the save publishes, it runs the stored callback if
 * the editor fragment can be claimed; the published data is ignored.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.beans.Notifier;

class SaveCallback implements Notifier {

    final TournamentEditorFragment fragment;
    final Runnable callback;

    SaveCallback(TournamentEditorFragment fragment, Runnable callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void publish(Object... data) {

        if (fragment.tryClaim()) {
            callback.run();
        }
    }

}
