/*
 * Turns unchecking a row's read box into a delete request. The shared dialog is filled with the
 * user's name, with OK bound to deleting this permission and cancel bound to re-checking the box.
 */
package com.zallalio.vbtm.adapters;

import android.widget.CompoundButton;

import com.zallalio.utils.connection.beans.Permission;
import com.zallalio.vbtm.R;

class PermissionCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final PermissionAdapter adapter;
    final PermissionRowHolder holder;

    PermissionCheckedListener(PermissionAdapter adapter, PermissionRowHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box does nothing, including the re-check from cancel or from getView.
        if (!isChecked) {

            // A second uncheck while the dialog is open is ignored.
            if (!adapter.deleteDialog.isShowing()) {
                Permission perm = adapter.getPermission(holder.position);

                adapter.deleteDialog
                    .setMessage((CharSequence) adapter.context.getString(
                        R.string.permission_delete_desc, perm.getUsername()));
                adapter.deleteDialog
                    .setPositiveButton(R.string.ok, new PermissionDeleteConfirmListener(this, perm));
                adapter.deleteDialog
                    .setNegativeButton(R.string.cancel, new PermissionRevertListener(this, buttonView));

                adapter.deleteDialog.show();
            }
        }
    }
}
