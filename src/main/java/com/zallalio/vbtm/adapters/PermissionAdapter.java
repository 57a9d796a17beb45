/*
 * Lists permissions by user name, with a read checkbox and a write checkbox on each row. The read
 * box is always shown checked, and unchecking it goes to PermissionCheckedListener, which asks
 * through the shared delete dialog whether to drop the permission. The write box mirrors isEditor,
 * and PermissionToggleListener writes changes back. Both report through changeListener when it is
 * set.
 */
package com.zallalio.vbtm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zallalio.utils.OptionsDialog;
import com.zallalio.utils.connection.beans.Permission;
import com.zallalio.vbtm.R;

import java.util.List;

public class PermissionAdapter extends ArrayAdapter {

    final Context context;
    private final int layoutResId;
    /**
     * The same list is handed to ArrayAdapter, so remove() there shrinks what getCount reads.
     */
    private final List<Permission> permissions;

    final OptionsDialog deleteDialog;

    /**
     * Optional, and checked for null before each call.
     */
    PermissionChangeListener changeListener;

    /**
     * Held per instance. The constructor sets it from this adapter's own context.
     */
    private LayoutInflater inflater = null;

    public PermissionAdapter(
            Context context, int layoutResourceId, List permissions) {
        super(context, layoutResourceId, permissions);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.permissions = permissions;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Built once, and its message and buttons are set again on each uncheck.
        deleteDialog = new OptionsDialog(context,
                R.string.permission_delete, R.string.permission_delete_desc);
    }

    @Override
    public int getCount() {
        return permissions.size();
    }

    public Permission getPermission(int position) {
        return permissions.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPermission(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PermissionRowHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);

            holder = new PermissionRowHolder();

            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.readCheck = (CheckBox) convertView.findViewById(R.id.chkRead);
            holder.writeCheck = (CheckBox) convertView.findViewById(R.id.chkWrite);

            holder.readCheck.setOnCheckedChangeListener(new PermissionCheckedListener(this, holder));
            holder.writeCheck.setOnCheckedChangeListener(new PermissionToggleListener(this, holder));

            convertView.setTag(holder);
        } else {
            holder = (PermissionRowHolder)convertView.getTag();
        }

        // Updated on every bind, before the checkboxes are set, because their listeners look up
        // the permission by it.
        holder.position = position;

        final Permission perm = getPermission(position);
        if (perm != null) {
            holder.text.setText(perm.getUsername());
            // setChecked here can fire the listeners. Re-checking the read box is ignored by
            // PermissionCheckedListener, and the write box change is ignored when it already
            // equals isEditor.
            holder.readCheck.setChecked(true);
            holder.writeCheck.setChecked(perm.isEditor());
        }

        return convertView;
    }
}
