/*
 * Redraws the logo editor whenever the levels adapter reports that its data changed, so level
 * edits show in the preview.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.adapters.OnDataChangedListener;

class EditorRefreshListener implements OnDataChangedListener {
    final LogoEditorFragment fragment;

    EditorRefreshListener(LogoEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataChanged() {
        fragment.logoEditor.invalidate();
    }
}
