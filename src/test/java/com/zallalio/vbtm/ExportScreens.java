/*
 * Test helper that builds tournaments in memory, enters results and drives the app's screens the
 * way a user would. The group and elimination builders fill a Tournament's first stage, add
 * participants through BeanFactory standings, and schedule or build the matches. open saves the
 * tournament through TournamentDao in a fresh process and opens it from the lobby. export, share
 * and read then carry a test through the share icon, the choice dialog and the preview to the
 * chooser, and finally to the exported bytes. Every wait goes through AppRunner.runUntil with a 30
 * second limit.
 */
package com.zallalio.vbtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.zallalio.utils.OptionsDialog;
import com.zallalio.vbtm.dialog.PreviewDialog;

import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.beans.impl.SoccerStanding;
import com.zallalio.vbtm.database.DatabaseHelper;
import com.zallalio.vbtm.database.TournamentDao;
import com.zallalio.vbtm.database.TournamentDbHelper;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Round;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.StageType;
import com.zallalio.vbtm.model.Tournament;
import com.zallalio.vbtm.model.TournamentType;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;

import java.util.List;

/** Builds stages by code through the app's model (as the stage editor and the fixtures draw do) and opens them. */
final class ExportScreens {

    private ExportScreens() {
    }

    /** A one-group round-robin stage of the given teams, drawn as the random-fixtures Yes does. */
    static Tournament groupTournament(TournamentType sport, String name, String... teams) {
        // Delegates with a single group.
        return groupTournament(sport, name, 1, teams);
    }

    /** A round-robin stage of the given teams dealt out to the groups in turn, drawn as the random-fixtures Yes does. */
    static Tournament groupTournament(TournamentType sport, String name, int groups, String... teams) {
        Tournament t = new Tournament();
        t.setName(name);
        t.setType(sport);
        Stage stage = t.getStages().get(0);
        stage.setType(StageType.GROUP);
        stage.setNumberOfParticipants(teams.length);
        stage.setNumberOfFinalists(1);
        stage.setGroupCount(groups);
        for (int i = 0; i < teams.length; i++) {
            // i % groups deals the teams in turn: five teams into two groups puts teams 0, 2 and 4
            // in group 0, and teams 1 and 3 in group 1.
            stage.getGroups().get(i % groups).getResults().add(
                    new Result(BeanFactory.createStanding(sport, stage.getTieBreaking()), participant(teams[i])));
        }
        // All tie-breaking rules are chosen, so the templates are filled with every rule's column.
        for (int key : stage.getTieBreaking().getAllRules()) {
            stage.getTieBreaking().getChosenRules().add(key);
        }
        stage.isCompleteChecked(false, true);
        // Scheduling creates the rounds and matches that firstMatch reads from group 0.
        stage.scheduleRoundRobin(RuntimeEnvironment.getApplication());
        return t;
    }

    /**
     * A knockout or double-elimination stage of the given teams (a power of two) with one finalist: the later
     * stages are generated as the stage editor's Next does, the teams dealt two per group and the matches built.
     */
    static Tournament eliminationTournament(TournamentType sport, StageType type, String name, String... teams) {
        Tournament t = new Tournament();
        t.setName(name);
        t.setType(sport);
        List<Stage> stages = t.getStages();
        Stage stage = stages.get(0);
        stage.setType(type);
        stage.setNumberOfParticipants(teams.length);
        stage.setNumberOfFinalists(1);
        // This matches the single finalist set on the stage, and it ends the chains of later
        // stages once a stage has one group.
        int finalists = 1;
        // Each first-round group holds one match of two teams; with a bracket size of 4 that gives
        // 2 groups.
        int totalGroups = stage.getBracketSize() / 2;
        stage.setGroupCount(totalGroups);
        Stage nextStage = null;
        // The later stages exist only when the first stage has more groups than finalists.
        if (totalGroups > finalists) {
            nextStage = stage.copyStage(t);
            nextStage.setUnmodifiable(true);
            nextStage.setGroupCount(totalGroups);
            nextStage.setNumberOfFinalists(totalGroups);
            stages.add(nextStage);
        }
        // Each pass halves the participants: a stage with 2 finalists leads to a placeholder with
        // 2 participants and 1 group, which ends the chain.
        while (nextStage != null && totalGroups > finalists) {
            Stage placeholder = nextStage.copyStage(t);
            placeholder.setUnmodifiable(true);
            placeholder.setNumberOfParticipants(nextStage.getNumberOfFinalists());
            totalGroups = placeholder.getNumberOfParticipants() / 2;
            placeholder.setGroupCount(totalGroups);
            placeholder.setNumberOfFinalists(totalGroups);
            stages.add(placeholder);
            if (totalGroups > finalists) {
                nextStage = placeholder;
            } else {
                if (type == StageType.DOUBLE_ELIMINATION) {
                    // Double elimination adds one more copy of the last placeholder after the
                    // final winners stage.
                    stages.add(placeholder.copyStage(t));
                }
                nextStage = null;
            }
        }
        // The losers side is built again from the first stage's group count, with nextStage marked
        // as losers.
        if (type == StageType.DOUBLE_ELIMINATION) {
            totalGroups = stage.getBracketSize() / 2;
            if (totalGroups > finalists) {
                nextStage = stage.copyStage(t);
                nextStage.setLosers(true);
                nextStage.setUnmodifiable(true);
                nextStage.setGroupCount(totalGroups);
                nextStage.setNumberOfFinalists(totalGroups);
            }
            // Each pass adds a placeholder and then a copy of it, so for 4 teams the losers side
            // adds two one-group stages.
            while (nextStage != null && totalGroups > finalists) {
                Stage placeholder = nextStage.copyStage(t);
                placeholder.setUnmodifiable(true);
                placeholder.setNumberOfParticipants(nextStage.getNumberOfFinalists());
                totalGroups = placeholder.getNumberOfParticipants() / 2;
                placeholder.setGroupCount(totalGroups);
                placeholder.setNumberOfFinalists(totalGroups);
                stages.add(placeholder);
                nextStage = placeholder.copyStage(t);
                stages.add(nextStage);
                if (totalGroups <= finalists) {
                    nextStage = null;
                }
            }
        }
        for (int i = 0; i < teams.length; i++) {
            // i / 2 deals the teams in pairs, so Lions meet Tigers in group 0 and Bears meet
            // Wolves in group 1.
            stage.getGroups().get(i / 2).getResults().add(
                    new Result(BeanFactory.createStanding(sport, stage.getTieBreaking()), participant(teams[i])));
        }
        // This builds the matches whose first one the tests score and read.
        stage.buildHeadToHeadMatches();
        return t;
    }

    static Participant participant(String name) {
        Participant p = new Participant();
        p.setName(name);
        return p;
    }

    /** Enters a soccer result the way the score dialog's OK does. */
    static void soccer(Match match, int home, int away) {
        Result awayResult = Result.createAwayResult(match);
        // The result objects are created from the match itself, so the standings belong to its two
        // participants.
        Result homeResult = Result.createHomeResult(match);
        ((SoccerStanding) homeResult.getStanding()).getScored().setHomeValue(home);
        ((SoccerStanding) awayResult.getStanding()).getScored().setAwayValue(away);
        // Completed and accepted are both false here, unlike the forfeit path in the template
        // test.
        match.getScore().setCompleted(false);
        match.getScore().setAccepted(false);
        match.getScore().applyResult(match, homeResult, awayResult);
        // The match's group is marked dirty after every entered result.
        match.getRound().getGroup().setDirty(true);
    }

    static Match firstMatch(Tournament t) {
        Group group = t.getStages().get(0).getGroups().get(0);
        Round round = group.getRounds().get(0);
        return round.getMatches().get(0);
    }

    /** Taps the share icon of the stage screen, picks the export choice (0 HTML page, 1 images), returns the preview. */
    static Dialog export(Activity activity, int choice) throws Exception {
        activity.findViewById(R.id.ivShare).performClick();
        // The options dialog appears asynchronously, so the wait must come before the choice is
        // read from it.
        AppRunner.runUntil(() -> ShadowDialog.getLatestDialog() instanceof OptionsDialog, 30000);
        ListView choices = ((OptionsDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view, so the adapter builds one; the position also serves
        // as the row id.
        choices.performItemClick(choices.getAdapter().getView(choice, null, choices), choice, choice);
        AppRunner.runUntil(() -> ShadowDialog.getLatestDialog() instanceof PreviewDialog, 30000);
        // When no preview appears, the failure message carries the latest toast, which shows what
        // the export reported instead.
        assertTrue("no preview, toast: " + ShadowToast.getTextOfLatestToast(),
                ShadowDialog.getLatestDialog() instanceof PreviewDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Presses Share in the preview; returns the chooser started for the result (request 311). */
    static Intent share(Activity activity, Dialog preview) throws Exception {
        preview.findViewById(R.id.btShare).performClick();
        // The started activity is taken before waiting; callers read the send intent from its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        AppRunner.runUntil(() -> !preview.isShowing(), 30000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    /** The content of a shared URI, read through the app's ContentResolver. */
    static byte[] read(Activity activity, Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The loop reads until read returns -1 at end of stream; the buffer is never empty, so
            // 0 is not returned before then.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The export directory of the app's file provider. */
    static File exportDir(Activity activity) {
        // This is the same cache subdirectory that the file provider test writes into.
        return new File(activity.getCacheDir(), "export");
    }

    /** Saves the tournament as the app does and opens it from the lobby's My tournaments list. */
    static Activity open(Tournament t) throws Exception {
        // A fresh process and lobby come first, so the tournament inserted next is read by a newly
        // started app.
        AppRunner.newProcess();
        Activity activity = AppRunner.startToLobby();
        // The tournament is stored as serialized bytes along with its name and icon.
        TournamentDao.insertTournament(t.getName(), false, t.getIcon(), t.toBytes());
        activity.findViewById(R.id.btMyTournaments).performClick();
        AppRunner.runUntil(() -> {
            ListView list = activity.findViewById(R.id.lvTournaments);
            return list != null && list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        }, 30000);
        ListView list = activity.findViewById(R.id.lvTournaments);
        // The first row of My tournaments is opened.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        // The stage screen counts as open once its share icon is shown, which export needs.
        AppRunner.runUntil(() -> AppRunner.isShown(activity, R.id.ivShare), 30000);
        return activity;
    }
}
