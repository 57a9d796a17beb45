/*
 * Writes each uncaught throwable to a report file in CrashReporter.crashDir, named from the
 * version code, a random hex id and the .stacktrace extension, then passes it to the handler that
 * was the default before this one. The file's first two lines are the Android version and phone
 * model, followed by the stack trace, which is the layout submitStackTraces parses. Passing manual
 * as true also submits all saved reports at once.
 */
package com.zallalio.utils.crash;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;

class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler; // default UncaughtExceptionHandler

    public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler){
        this.defaultHandler = defaultHandler;
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        handleException(thread, ex, false);
        // Runs only after the report file has been closed, so the previous handler receives the
        // exception once it is already saved.
        defaultHandler.uncaughtException(thread,ex);
    }

    public void handleException(Thread t, Throwable e, boolean manual) {
        StringWriter error = new StringWriter();
        e.printStackTrace(new PrintWriter(error));
        BufferedWriter bos = null;
        try {
            Random generator = new Random();
            String ramdomId = Long.toHexString(generator.nextLong());
            String stackTraceName = CrashReporter.versionCode
                    + "-"
                    + ramdomId
                    + CrashReporter.stackTraceExtension;
            File reportFile = new File(CrashReporter.crashDir, stackTraceName);
            Log.d("DefaultExceptionHandler",
                    "Writing unhandled exception to: " + reportFile.getAbsolutePath());
            bos = new BufferedWriter(new FileWriter(reportFile));
            bos.write(CrashReporter.androidVersion+CrashReporter.lineSeparator);
            bos.write(CrashReporter.phoneModel+CrashReporter.lineSeparator);
            bos.write(error.toString());
        } catch (Exception fose) {
            fose.printStackTrace();
        } finally {
            try {
                // bos is still null when opening the file failed, and the surrounding try absorbs
                // that.
                bos.close();
            } catch (Exception e1) {
            }
        }
        Log.d("DefaultExceptionHandler", error.toString());
        // If instant submit is on, then submit right away
        if (manual) {
            CrashReporter.submitStackTraces();
        }
    }
}
