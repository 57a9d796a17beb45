/*
 * Checks crash reporting across two simulated app starts against a local web server. Each start
 * first nulls static per-process fields by reflection, then launches the app. After the first
 * start, the test waits until the default uncaught-exception handler is a class named
 * CrashHandler, then crashes a worker thread and expects exactly one ".stacktrace" file. The
 * second start must post that trace to the server and delete the file.
 */
package com.zallalio.vbtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zallalio.server.WebServer;
import com.zallalio.utils.connection.ServerClient;
import com.zallalio.utils.crash.CrashReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** An uncaught exception leaves a stack-trace file; the next start posts it to /logcat. */
@RunWith(RobolectricTestRunner.class)
public class OnlineCrashTest {

    @Test
    public void aCrashIsWrittenThenPostedOnTheNextStart() throws Exception {
        WebServer server = AppRunner.useLocalServer();
        newProcess();
        Activity activity = AppRunner.startToLobby();
        assertTrue(AppRunner.runUntil(() -> Thread.getDefaultUncaughtExceptionHandler() != null
                && Thread.getDefaultUncaughtExceptionHandler().getClass().getSimpleName().equals("CrashHandler"), 30000));

        // Throwing on a separate thread sends the exception to the default handler without failing
        // the test thread. join() waits until that thread has ended before the files are listed.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("score sheet lost");
        });
        worker.start();
        worker.join();
        File[] reports = activity.getFilesDir().listFiles((dir, name) -> name.endsWith(".stacktrace"));
        assertEquals(1, reports.length);
        String written = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(written.contains("IllegalStateException: score sheet lost"));

        // the next start of the app
        newProcess();
        AppRunner.launch();
        assertTrue(AppRunner.runUntil(() -> posted(server) != null, 30000));
        Map<String, String> report = posted(server);
        assertEquals(activity.getPackageName(), report.get("package_name"));
        // The version the app posts must equal the part of the report file's name before its first
        // "-".
        assertEquals(reports[0].getName().split("-")[0], report.get("package_version"));
        assertTrue(AppRunner.runUntil(() -> !reports[0].exists(), 30000));
    }

    /**
     * Returns the first report on the server whose stacktrace contains this test's message, or
     * null if none does. Other reports may already be held by the server.
     */
    private static Map<String, String> posted(WebServer server) {
        for (Map<String, String> report : server.getCrashReports()) {
            if (report.get("stacktrace") != null && report.get("stacktrace").contains("score sheet lost")) {
                return report;
            }
        }
        return null;
    }

    /** A new process: the app's per-process state (the client singleton, the listed reports) starts empty. */
    private static void newProcess() throws Exception {
        clear(ServerClient.class, "instance");
        clear(CrashReporter.class, "stackTraceFiles");
    }

    /**
     * Passing null as the target of Field.set works only for static fields; an instance field
     * would throw NullPointerException here.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
