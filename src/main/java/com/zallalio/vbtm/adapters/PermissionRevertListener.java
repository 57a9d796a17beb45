/*
 * Cancel handler for the permission delete dialog: it checks the read box again, undoing the
 * uncheck that opened the dialog.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;
import android.widget.CompoundButton;

class PermissionRevertListener implements View.OnClickListener {

    final PermissionCheckedListener parent;
    final CompoundButton button;

    PermissionRevertListener(PermissionCheckedListener parent, CompoundButton button) {
        this.parent = parent;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        button.setChecked(true);
    }
}
