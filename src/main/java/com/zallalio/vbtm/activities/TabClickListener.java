package com.zallalio.vbtm.activities;

import android.view.View;

/**
 * Tab click handler that selects index 0 on the activity and then runs checkLicense with false.
 */
class TabClickListener implements View.OnClickListener {
    
    final GenericActivity activity;

    TabClickListener(GenericActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.setSelectedIndex(0);
        activity.checkLicense(false);
    }
}
