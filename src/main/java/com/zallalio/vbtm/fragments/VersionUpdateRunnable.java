/*
 * Runs on the activity's handler: shows the checked version, which may be null, through the lobby
 * fragment, then stamps the checker's lastCheckTime so the next check waits another 60 seconds.
 */
package com.zallalio.vbtm.fragments;

import android.os.SystemClock;

import com.zallalio.utils.connection.beans.Version;

class VersionUpdateRunnable implements Runnable {
    final Version version;
    final VersionCheckerThread checker;

    VersionUpdateRunnable(VersionCheckerThread checker, Version version) {
        this.checker = checker;
        this.version = version;
    }

    @Override
    public void run() {
        checker.owner.showVersion(version);
        checker.lastCheckTime = SystemClock.elapsedRealtime();
    }
}
