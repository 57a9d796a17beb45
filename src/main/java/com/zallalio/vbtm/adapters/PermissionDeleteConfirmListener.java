/*
 * Removes a confirmed permission from the adapter, reports it to the change listener if one is
 * set, then refreshes the list.
 */
package com.zallalio.vbtm.adapters;

import android.view.View;

import com.zallalio.utils.connection.beans.Permission;

class PermissionDeleteConfirmListener implements View.OnClickListener {

    final PermissionCheckedListener parent;
    final Permission permission;

    PermissionDeleteConfirmListener(PermissionCheckedListener parent, Permission permission) {
        this.parent = parent;
        this.permission = permission;
    }

    @Override
    public void onClick(View v) {
        // Removal comes first, so the listener sees the adapter without this permission.
        parent.adapter.remove(permission);

        if (parent.adapter.changeListener != null) {
            parent.adapter.changeListener.onPermissionChanged(permission);
        }

        parent.adapter.notifyDataSetChanged();
    }
}
