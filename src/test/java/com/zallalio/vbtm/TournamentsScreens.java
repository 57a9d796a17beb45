package com.zallalio.vbtm;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallalio.utils.CommonUtils;
import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.database.ImagesDbContract.TeamEntry;
import com.zallalio.vbtm.database.TournamentDao;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.StageType;
import com.zallalio.vbtm.model.Tournament;
import com.zallalio.vbtm.model.TournamentType;

import org.robolectric.RuntimeEnvironment;

/** Steps a person takes on the local tournament screens, shared by the Tournaments tests. */
final class TournamentsScreens {

    private TournamentsScreens() {
    }

    /** The screen now shown in the activity's fragment container. */
    static Fragment current(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragments);
    }

    /** Runs the app until a screen of this class is shown. */
    static boolean waitFor(Activity activity, Class<?> screen) throws Exception {
        return AppRunner.runUntil(() -> screen.isInstance(current(activity)) && current(activity).getView() != null
                && current(activity).getView().isShown(), 30000);
    }

    /** Clicks the visible view with this id and lets the app settle a step. */
    static void click(Activity activity, int id) throws Exception {
        View view = current(activity).getView().findViewById(id);
        if (view == null) {
            view = activity.findViewById(id);
        }
        view.performClick();
        AppRunner.runUntil(() -> false, 250);
    }

    /** Taps the list row whose text is shown. */
    static void tapRow(ListView list, String text) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppRunner.texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                AppRunner.runUntil(() -> false, 250);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + list.getAdapter().getCount() + " rows");
    }

    /** Adds participants to the editable "My participants" folder (id 1) as the participant editor does. */
    static void addParticipants(String... names) {
        for (String name : names) {
            TeamEntry.insertTeam(1, name, 0, null);
        }
    }

    /** Presses a button (e.g. R.id.dialogButtonPositive) of the dialog shown last and lets the app settle. */
    static void pressDialogButton(int id) throws Exception {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (!dialog.isShowing()) {
            throw new AssertionError("no dialog shown");
        }
        dialog.findViewById(id).performClick();
        AppRunner.runUntil(() -> false, 250);
    }

    /** Puts a logo image where the app keeps its logos (the cache folder), e.g. "tournaments/", "Medal". */
    static void addLogo(String folder, String name) throws Exception {
        java.io.File dir = new java.io.File(com.zallalio.utils.BitmapUtils.resolveCachePath(folder));
        dir.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, name + ".png"))) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Presses Back until a screen of this class shows. */
    static void backTo(Activity activity, Class<?> screen) throws Exception {
        for (int i = 0; i < 8 && !screen.isInstance(current(activity)); i++) {
            activity.onBackPressed();
            AppRunner.runUntil(() -> false, 500);
        }
        if (!waitFor(activity, screen)) {
            throw new AssertionError("not back at " + screen.getSimpleName() + " but " + current(activity));
        }
    }

    /** The on-screen row of a list that shows this text. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The names the tournament list shows, top to bottom. */
    static java.util.List<String> names(ListView list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.lblName)).getText().toString());
        }
        return out;
    }

    /**
     * Stores a tournament of one group with these participants, its round robin drawn, as the
     * screens leave it after "random fixtures".
     */
    static Tournament storeGroupTournament(String name, TournamentType type, boolean challenge, String... teams) {
        Tournament t = new Tournament();
        t.setName(name);
        t.setType(type);
        Stage stage = t.getStages().get(0);
        stage.setType(StageType.GROUP);
        stage.setNumberOfParticipants(teams.length);
        stage.setHeadToHead(1);
        stage.setNumberOfFinalists(1);
        stage.setGroupCount(1);
        for (String team : teams) {
            Participant participant = new Participant();
            participant.setName(team);
            stage.getGroups().get(0).getResults().add(new Result(BeanFactory.createStanding(type, stage.getTieBreaking()), participant));
        }
        stage.scheduleRoundRobin(RuntimeEnvironment.getApplication());
        TournamentDao.insertTournament(name, challenge, null, t.toBytes());
        return t;
    }

    /** The stored tournament of this name, read back from tournaments.db. */
    static Tournament stored(String name, boolean challenge) {
        return (Tournament) CommonUtils.bytesToObject(TournamentDao.getTournamentData(name, challenge));
    }

    /** Clicks the clickable view that holds a visible text under this root (e.g. an icon in a grid). */
    static void clickText(View root, String text) throws Exception {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no " + text);
        }
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
        AppRunner.runUntil(() -> false, 250);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) current(activity).getView().findViewById(id)).getText().toString();
    }
}
