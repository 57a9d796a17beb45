package com.zallalio.utils.crash;

import android.util.Log;

/**
 * Submits saved stack traces, then installs the crash handler as the default handler.
 */
final class ReporterThread extends Thread {
    @Override
    public void run() {
        CrashReporter.submitStackTraces();
        // Pre-existing default handler
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (oldHandler != null){
            Log.d(CrashReporter.TAG,"current handler class="+oldHandler.getClass().getName());
        }
        // Skips wrapping when a CrashHandler is already the default, so registering twice doesn't
        // chain two handlers.
        if(!(oldHandler instanceof CrashHandler)){
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(oldHandler));
        }
    }
}
