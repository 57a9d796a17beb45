package com.zallalio.vbtm.activities;

import android.content.Intent;

/**
 * When the expansion files are missing, marks the activity stopped and starts
 * XAPKDownloaderActivity for a result with request code 2500; otherwise it runs the activity's
 * expansionRunnable directly.
 */
class XapkDownloadRunnable implements Runnable {

    final GenericActivity activity;
    
    XapkDownloadRunnable(GenericActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        
        if (!XAPKDownloaderActivity.areFilesPresent(activity.getActivity())) {
            activity.setStopped(true);
            Intent notifierIntent = new Intent(activity.getActivity(), XAPKDownloaderActivity.class);
            activity.startActivityForResult(notifierIntent, 2500);
        } else {
            activity.expansionRunnable.run();
        }
    }
}
