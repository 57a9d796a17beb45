/*
 * Cached views of one permission row: the user name, the read box and the write box.
 */
package com.zallalio.vbtm.adapters;

import android.widget.CheckBox;
import android.widget.TextView;

import com.zallalio.utils.ViewHolder;

public class PermissionRowHolder extends ViewHolder {

    public TextView text;
    public CheckBox readCheck;
    public CheckBox writeCheck;
}
