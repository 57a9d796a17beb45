/*
 * Passes each message this handler receives to the activity's onMessage. It holds the activity
 * only through a weak reference, so queued messages don't keep it alive, and once it is collected
 * they are dropped.
 */
package com.zallalio.vbtm.activities;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class ActivityHandler extends Handler {

    private WeakReference<BaseActivity> activity;

    public ActivityHandler(BaseActivity activity) {

        this.activity = new WeakReference<BaseActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {

        // the activity may already have been collected
        BaseActivity target = activity.get();
        if (target != null) {

            target.onMessage(msg);
        }
    }
}
