/*
 * Writes a row's write-box state into its permission's editor flag and reports the change.
 */
package com.zallalio.vbtm.adapters;

import android.widget.CompoundButton;

import com.zallalio.utils.connection.beans.Permission;

class PermissionToggleListener implements CompoundButton.OnCheckedChangeListener {

    final PermissionAdapter adapter;
    final PermissionRowHolder holder;

    PermissionToggleListener(PermissionAdapter adapter, PermissionRowHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Permission perm = adapter.getPermission(holder.position);
        // Only a real difference is applied, so the setChecked in getView, which fires this with
        // the already stored value, causes no report and no refresh loop.
        if (perm.isEditor() != isChecked) {
            perm.setEditor(isChecked);

            if (adapter.changeListener != null) {
                adapter.changeListener.onPermissionChanged(perm);
            }

            adapter.notifyDataSetChanged();
        }
    }
}
