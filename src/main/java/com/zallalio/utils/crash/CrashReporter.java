/*
 * Collects crash reports. register stores the server URL, package name, version code, device
 * details and report directory in static fields, then starts a ReporterThread that sends saved
 * reports and installs CrashHandler as the default handler. submitStackTraces reads each
 * .stacktrace file, takes its first two lines as Android version and phone model, and posts the
 * rest with the package fields as a UTF-8 form body. It then deletes the listed files whether or
 * not sending worked. CrashHandler and submitStackTraces read fields that register sets, so
 * register must run first.
 */
package com.zallalio.utils.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.util.Pair;
import android.util.Log;

import com.zallalio.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CrashReporter {

    public static String TAG = "ExceptionsHandler";
    private static String serverUrl;
    private static String packageName;

    static String phoneModel;
    static String androidVersion;
    static String versionCode;
    static String lineSeparator;
    static File crashDir;   // Where stack traces are saved
    /**
     * Filled by the first listStackTraces call and returned unchanged afterwards, so every later
     * submit and its delete loop work on the names found at that first listing.
     */
    private static String[] stackTraceFiles = null;
    static String stackTraceExtension = ".stacktrace";

    @SuppressLint("SdCardPath")
    public static boolean register(Context context, String urlString) {
        lineSeparator = System.getProperty("line.separator");
        // Get the URL to submit stack traces to
        serverUrl = urlString;

        Log.i(TAG, "Registering default exceptions handler: " + urlString);

        int result = 0;
        try {
            // Get passed in version code
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(pi.versionCode);
            packageName = pi.packageName;
            // Get the phone model and android version
            phoneModel = Build.MODEL;
            androidVersion = Build.VERSION.RELEASE;

            // Internal app storage; the path built from the package name is used only when
            // getFilesDir returns null.
            crashDir = context.getFilesDir();   // Internal storage
            if (crashDir == null) {
                // Fall back to the app's default files path
                crashDir = new File("/data/data/" + packageName + "/files");
                crashDir.mkdirs();
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Just print a stack trace and go on
            e.printStackTrace();
        }

        Log.d(TAG, "APP_VERSION: " + versionCode);
        Log.d(TAG, "APP_PACKAGE: " + packageName);
        Log.d(TAG, "SERVER URL: " + serverUrl);
        Log.d(TAG, "FILES_PATH: " + crashDir.getAbsolutePath());

        // Get the StackTraces Result
        result = (listStackTraces().length > 0) ? 1 : 0;
        // Start a new thread to run in
        ReporterThread reporter = new ReporterThread();
        // Sending and handler installation run on this new thread, so register returns without
        // waiting for the network, and crashes still go to the previous default handler until the
        // thread installs CrashHandler.
        reporter.start();

        return result > 0;
    }

    private static String[] listStackTraces() {
        if (stackTraceFiles == null) {
            // mkdir ensures the directory exists before listing, and list keeps only names that
            // StackTraceFilter accepts.
            crashDir.mkdir();
            stackTraceFiles = crashDir.list(new StackTraceFilter());
        }

        return stackTraceFiles;
    }

    public static void submitStackTraces() {
        try {
            Log.d(TAG, "Looking for exceptions in: " + CrashReporter.crashDir.getAbsolutePath());
            // Try to create the files folder if it doesn't exist
            // Filter for ".stacktrace" files
            String[] list = listStackTraces();
            String mPackageVersion;
            File stacktrace;

            if (list != null && list.length > 0) {
                Log.d(TAG, "Found " + list.length + " stacktrace(s)");
                for (String fileName : list) {
                    // Read contents of stacktrace
                    stacktrace = new File(CrashReporter.crashDir, fileName);
                    // The version is the part before the first '-', matching how CrashHandler
                    // names files, so "42-1f3a.stacktrace" gives "42".
                    mPackageVersion = fileName.split("-")[0];

                    Log.d(TAG, "Stacktrace in file '" + stacktrace.getAbsolutePath() +
                            "' belongs to version " + mPackageVersion);
                    StringBuilder contents = new StringBuilder();
                    BufferedReader input = new BufferedReader(new FileReader(stacktrace));
                    String line = null;

                    // These locals shadow the static fields, so the values sent are the ones saved
                    // in the file when the crash happened.
                    String androidVersion = null;
                    String phoneModel = null;

                    while ((line = input.readLine()) != null) {
                        // The first two lines of the saved report hold the android version
                        // and the phone model, the rest is the stack trace
                        if (androidVersion == null) {
                            androidVersion = line;
                        } else if (phoneModel == null) {
                            phoneModel = line;
                        } else {
                            contents.append(line);
                            contents.append(CrashReporter.lineSeparator);
                        }
                    }
                    input.close();

                    String stacktraceContent = contents.toString();

                    Log.d(TAG, "Transmitting stack trace: " + stacktraceContent);
                    // Transmit stack trace with POST request
                    List<Pair<String, String>> contentPairs = new ArrayList<Pair<String, String>>();
                    contentPairs.add(new Pair<String, String>("package_name", packageName));
                    contentPairs.add(new Pair<String, String>("package_version", mPackageVersion));
                    contentPairs.add(new Pair<String, String>("phone_model", phoneModel));
                    contentPairs.add(new Pair<String, String>("android_version", androidVersion));
                    contentPairs.add(new Pair<String, String>("stacktrace", stacktraceContent));

                    // Each report file gets its own connection, which the finally block below
                    // disconnects even if writing fails.
                    URL url = new URL(CrashReporter.serverUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    try {
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setDoOutput(true);

                        // Write POST request
                        OutputStream out = urlConnection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                        try {
                            // The body is package_name=...&package_version=42&... with every value
                            // URL-encoded, so the stack trace's newlines and symbols survive the
                            // form encoding.
                            writer.write(CommonUtils.buildQueryString(contentPairs));
                            writer.flush();
                        } finally {
                            writer.close();
                        }

                        // Asking for the response code makes HttpURLConnection complete the
                        // request; the code itself is not checked.
                        urlConnection.getResponseCode();
                    } finally {
                        urlConnection.disconnect();
                    }

                }
            }
        } catch (Exception e) {
            // An exception from any file ends the loop, so files later in the list are not sent by
            // this call.
            e.printStackTrace();
        } finally {
            // Delete ALL the stacktraces (even the one we did NOT POST)
            try {
                // Delete the list of saved files
                String[] stackTraceFiles = listStackTraces();
                for (String fileName : stackTraceFiles) {
                    File stacktrace = new File(CrashReporter.crashDir, fileName);
                    stacktrace.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
