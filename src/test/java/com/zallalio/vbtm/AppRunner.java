package com.zallalio.vbtm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zallalio.server.WebServer;
import com.zallalio.utils.connection.ServerClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the app the way Android does (the manifest's launcher intent) and drives it until a
 * condition holds: the main looper's clock advances while background tasks run on their threads.
 */
public final class AppRunner {

    private AppRunner() {
    }

    /** The app's web service stand-in, started once and reached through the app's test URL setting. */
    private static WebServer server;

    /** Starts the web service stand-in on this machine (once) and points the app at it. */
    public static WebServer useLocalServer() throws Exception {
        if (server == null) {
            server = new WebServer();
            server.start();
        }
        ServerClient.testUrls[0] = server.getUrl();
        ServerClient.setTestMode(true);
        return server;
    }

    /** Starts the app from its launcher intent and runs it until the lobby shows. */
    public static Activity startToLobby() throws Exception {
        useLocalServer();
        final Activity activity = launch().get();
        runUntil(() -> isShown(activity, R.id.btMyTournaments), 60000);
        return activity;
    }

    /** Whether the view with this id is on screen. */
    public static boolean isShown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /**
     * A new process: the app's per-process singletons that point at a data directory (the two
     * database helpers, the logo folder) and the request throttle's send times start empty, as
     * they do when Android starts the app.
     */
    public static void newProcess() throws Exception {
        clear(com.zallalio.vbtm.database.TournamentDbHelper.class, "instance");
        clear(com.zallalio.vbtm.database.DatabaseHelper.class, "instance");
        clear(com.zallalio.utils.BitmapUtils.class, "cachePath");
        java.lang.reflect.Field times = ServerClient.class.getDeclaredField("lastRequestTimes");
        times.setAccessible(true);
        ((android.support.v4.util.SparseArrayCompat<?>) times.get(null)).clear();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Builds the launcher activity from the launcher intent and brings it to the resumed state. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() throws Exception {
        newProcess();
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs the app (main looper in steps of 250 ms, background threads in real time) until the condition holds. */
    public static boolean runUntil(Callable<Boolean> condition, long maxMillis) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.call();
    }

    /** The texts of all visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
