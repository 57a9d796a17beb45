/*
 * Reload handler: turns ServerClient checking back on, then calls ensureExpansionThen with false
 * and the activity's expansionRunnable.
 */
package com.zallalio.vbtm.activities;

import android.view.View;

import com.zallalio.utils.connection.ServerClient;

class ReloadClickListener implements View.OnClickListener {
    
    final GenericActivity activity;

    ReloadClickListener(GenericActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ServerClient.setCheckEnabled(true);
        activity.ensureExpansionThen(false, activity.expansionRunnable);
    }
}
