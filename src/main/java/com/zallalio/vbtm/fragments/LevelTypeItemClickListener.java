/*
 * Adds a default level for the tapped row of the level type dialog and closes the dialog; the row
 * position indexes LevelType.values(), so the level_type array rows must follow the enum order.
 */
package com.zallalio.vbtm.fragments;

import android.view.View;
import android.widget.AdapterView;

class LevelTypeItemClickListener implements AdapterView.OnItemClickListener {
    final LogoEditorFragment fragment;

    LevelTypeItemClickListener(LogoEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.addDefaultLevel(position);
        fragment.levelTypeDialog.dismiss();
    }
}
