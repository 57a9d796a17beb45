/*
 * Polls the server version on a background thread and hands each result, null when no network is
 * available, to the activity's handler through VersionUpdateRunnable. The loop wakes about once a
 * second and checks only when more than 60 seconds have passed since lastCheckTime, which the
 * posted runnable sets; cancel ends the loop.
 */
package com.zallalio.vbtm.fragments;

import android.os.SystemClock;

import com.zallalio.utils.connection.beans.Version;

final class VersionCheckerThread extends Thread {
    final LobbyFragment owner;
    /**
     * Written by VersionUpdateRunnable and read here, so until a posted runnable runs, later
     * passes can post again.
     */
    volatile long lastCheckTime;
    private volatile boolean running;

    public synchronized void cancel() {
        running = true;
    }

    public VersionCheckerThread(LobbyFragment owner) {
        super("VersionCheckerThread");
        this.owner = owner;
    }

    @Override
    public void run() {
        while (!running) {
            if ((SystemClock.elapsedRealtime() - lastCheckTime) > 60 * 1000) {
                Version version = null;
                if (owner.activity.getConnection().isNetworkAvailable()) {
                    version = owner.activity.getConnection().getServerVersion();
                }
                owner.activity.getHandler().post(new VersionUpdateRunnable(this, version));
            }
            try {
                Thread.yield();
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
