/*
 * Callback that is told which permission was removed or had its editor flag changed.
 */
package com.zallalio.vbtm.adapters;

import com.zallalio.utils.connection.beans.Permission;

public interface PermissionChangeListener {

    void onPermissionChanged(Permission perm);
}
