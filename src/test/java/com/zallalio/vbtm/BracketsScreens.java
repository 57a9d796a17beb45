/*
 * Shared helpers for the bracket tests. The screen drivers walk the app from the lobby through
 * tournament creation, the stage editor, team choice and the rounds list. Each step waits through
 * AppRunner.runUntil until the next view shows, and throws AssertionError after 30 seconds, so
 * callers can chain them in the order the flow needs: newTournament, stage, chooseLogos (or open),
 * then rounds and score. The model builders make participants, entries and played soccer results
 * by code, and the tests also use them to build a whole played tournament without the screens.
 */
package com.zallalio.vbtm;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.vbtm.activities.GenericActivity;
import com.zallalio.vbtm.beans.impl.SoccerStanding;
import com.zallalio.vbtm.database.TournamentDao;
import android.content.Context;

import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Round;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.StageType;
import com.zallalio.vbtm.model.TournamentType;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Tournament;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Drives the create, fixtures and knockout screens for the bracket tests. */
final class BracketsScreens {

    private BracketsScreens() {
    }

    /**
     * The 30 seconds are wall time. A timeout becomes an AssertionError, so a test fails at the
     * step that stuck rather than at a later assertion.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        if (!AppRunner.runUntil(condition, 30000)) {
            throw new AssertionError("the screen did not settle");
        }
    }

    static Dialog shownDialog() throws Exception {
        // Only the latest dialog Robolectric has seen is checked, and it must still be showing, so
        // a dialog dismissed by an earlier step does not count.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static void select(Activity a, int spinnerId, int position) throws Exception {
        Spinner spinner = a.findViewById(spinnerId);
        // Waits until the spinner reports the new position before the caller goes on to the next
        // view.
        spinner.setSelection(position);
        await(() -> spinner.getSelectedItemPosition() == position);
    }

    /** Lobby → My tournaments → New → name and sport → Next: ends on the stage editor. */
    static GenericActivity newTournament(String name, int sport) throws Exception {
        // startToLobby starts a new app process pointed at the local web service, so each
        // tournament is created from the lobby.
        GenericActivity a = (GenericActivity) AppRunner.startToLobby();
        a.findViewById(R.id.btMyTournaments).performClick();
        await(() -> AppRunner.isShown(a, R.id.btInsert));
        a.findViewById(R.id.btInsert).performClick();
        await(() -> AppRunner.isShown(a, R.id.txtTournamentName));
        ((EditText) a.findViewById(R.id.txtTournamentName)).setText(name);
        // The sport is a spinner position; BracketsTest passes 0 for soccer and 1 for basket.
        select(a, R.id.cmbTournamentType, sport);
        a.findViewById(R.id.btNext).performClick();
        await(() -> AppRunner.isShown(a, R.id.cmbStageType));
        return a;
    }

    /** Stage editor: type, participants, matches per pair (wheel position), best-of; Next → choose teams. */
    static void stage(GenericActivity a, int type, int participants, int headToHeadItem, boolean bestOf) throws Exception {
        // After the type, the participants wheel is set to participants - 2, so item 0 stands for
        // two participants and 4 participants is item 2. The head-to-head wheel takes its raw
        // item; BracketsTest reads item 1 back as two matches per pair.
        select(a, R.id.cmbStageType, type);
        ((AbstractWheel) a.findViewById(R.id.txtNumberOfParticipants)).setCurrentItem(participants - 2);
        ((AbstractWheel) a.findViewById(R.id.txtHeadToHead)).setCurrentItem(headToHeadItem);
        // Best-of is a checkbox, so it is clicked only when wanted and is otherwise left as the
        // editor shows it.
        if (bestOf) {
            a.findViewById(R.id.chkBestOf).performClick();
        }
        a.findViewById(R.id.btNext).performClick();
        // Next opens team choice, which counts as reached once the team list shows.
        await(() -> AppRunner.isShown(a, R.id.lvTeams));
    }

    /** Choose teams: the "Tournament logos" folder, Select all, Next, then answers the random-fixtures question. */
    static void chooseLogos(GenericActivity a, boolean random) throws Exception {
        ListView teams = a.findViewById(R.id.lvTeams);
        // performItemClick is given the row's child view, so the list must already be laid out;
        // the wait in stage() for lvTeams provides that.
        teams.performItemClick(teams.getChildAt(1), 1, 1);
        await(() -> AppRunner.isShown(a, R.id.btSelectAll));
        a.findViewById(R.id.btSelectAll).performClick();
        // Waits until Next turns enabled after Select all before clicking it.
        await(() -> a.findViewById(R.id.btNext).isEnabled());
        a.findViewById(R.id.btNext).performClick();
        // The positive button answers yes to random fixtures. The negative button answers no,
        // which leaves the fixtures to be picked by hand.
        shownDialog().findViewById(random ? R.id.dialogButtonPositive : R.id.dialogButtonNegative).performClick();
    }

    /** Stores a tournament built by code and opens it from My tournaments (row tap). */
    static GenericActivity open(Tournament t) throws Exception {
        GenericActivity a = (GenericActivity) AppRunner.startToLobby();
        // The stored bytes go straight in through the DAO after startToLobby has set up the new
        // process, so My tournaments lists this tournament.
        TournamentDao.insertTournament(t.getName(), false, null, t.toBytes());
        a.findViewById(R.id.btMyTournaments).performClick();
        await(() -> AppRunner.isShown(a, R.id.lvTournaments)
                && ((ListView) a.findViewById(R.id.lvTournaments)).getChildCount() > 0);
        ListView list = a.findViewById(R.id.lvTournaments);
        // Opens the first row of the tournament list.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Either the knockout screen's switch-view button or the group screen's pager means the
        // tournament has opened.
        await(() -> AppRunner.isShown(a, R.id.btSwitchView) || AppRunner.isShown(a, R.id.viewPager));
        return a;
    }

    /** Switches a knockout screen to its rounds list. */
    static ListView rounds(GenericActivity a) throws Exception {
        // The knockout screen first shows its bracket drawing; the switch brings up the rounds
        // list, which is ready once it has rows.
        a.findViewById(R.id.btSwitchView).performClick();
        ListView rounds = a.findViewById(R.id.lvRounds);
        await(() -> rounds.isShown() && rounds.getChildCount() > 0);
        return rounds;
    }

    /** The list position of the first match with two participants and no result, or -1. */
    static int nextOpenMatch(ListView rounds) {
        // Scans in list order, so callers play matches from the top down. A match with a
        // placeholder is skipped, and so is one whose score is already decided.
        for (int i = 0; i < rounds.getCount(); i++) {
            Match m = (Match) rounds.getItemAtPosition(i);
            if (!m.hasPlaceholder() && !m.getScore().isDecided()) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the match row and enters the score in the soccer or basket result dialog, then OK. */
    static Match score(ListView rounds, int position, int home, int away) throws Exception {
        // The row is scrolled into view first because performItemClick needs its child view, found
        // at position minus the first visible position.
        rounds.setSelection(position);
        await(() -> rounds.getFirstVisiblePosition() <= position && rounds.getLastVisiblePosition() >= position);
        // The match is read before the tap, so the match returned is the one scored, whatever the
        // list shows afterwards.
        Match match = (Match) rounds.getItemAtPosition(position);
        rounds.performItemClick(rounds.getChildAt(position - rounds.getFirstVisiblePosition()), position, position);
        Dialog dialog = shownDialog();
        ListView rows = dialog.findViewById(R.id.dialogList);
        // The result dialog lists one row per side, home first, and each row's score wheel item is
        // set to that side's score.
        await(() -> rows.getChildCount() == 2);
        ((AbstractWheel) rows.getChildAt(0).findViewById(R.id.wheelScore)).setCurrentItem(home);
        ((AbstractWheel) rows.getChildAt(1).findViewById(R.id.wheelScore)).setCurrentItem(away);
        dialog.findViewById(R.id.dialogButtonPositive).performClick();
        // Returns only after OK has closed the dialog, so the next tap opens a fresh one.
        await(() -> !dialog.isShowing());
        return match;
    }

    /** Sets a soccer result by code the way the result dialog does. */
    static void play(Match m, int home, int away) {
        // Builds the two results as the result dialog does. Each side's scored home value holds
        // its own goals and its away value holds 0; for example, play(m, 2, 0) gives home 2 and
        // away 0. applyResult then settles the match, and the group is marked dirty.
        Result h = Result.createHomeResult(m);
        Result w = Result.createAwayResult(m);
        ((SoccerStanding) h.getStanding()).getScored().setAwayValue(0);
        ((SoccerStanding) h.getStanding()).getScored().setHomeValue(home);
        ((SoccerStanding) w.getStanding()).getScored().setAwayValue(0);
        ((SoccerStanding) w.getStanding()).getScored().setHomeValue(away);
        m.getScore().applyResult(m, h, w);
        m.getRound().getGroup().setDirty(true);
    }

    static Participant participant(String name) {
        Participant p = new Participant();
        p.setName(name);
        return p;
    }

    static Result entry(Stage stage, String name) {
        // The standing matches the tournament's sport and the stage's tie-breaking, so an entry on
        // a soccer stage carries the SoccerStanding that play casts to.
        return new Result(BeanFactory.createStanding(stage.getTournament().getType(), stage.getTieBreaking()),
                participant(name));
    }

    /**
     * A soccer tournament as the stage editor leaves it: two groups of three (A1..A3, B1..B3), two
     * qualifiers each, all group matches played so that 1 beats 2 beats 3; then a knockout of four
     * (its first round, the generated copy and the final).
     */
    static Tournament groupsThenKnockout(Context context) {
        Tournament t = new Tournament();
        t.setName("Groups");
        t.setType(TournamentType.SOCCER);
        Stage groups = t.getStages().get(0);
        groups.setNumberOfParticipants(6);
        groups.setNumberOfFinalists(2);
        groups.setGroupCount(2);
        // Every tie-breaking rule the stage offers is turned on.
        for (int key : groups.getTieBreaking().getAllRules()) {
            groups.getTieBreaking().getChosenRules().add(key);
        }
        for (int g = 0; g < 2; g++) {
            for (int i = 1; i <= 3; i++) {
                groups.getGroups().get(g).getResults().add(entry(groups, (g == 0 ? "A" : "B") + i));
            }
        }
        // The group rounds must exist before any result can be played.
        groups.scheduleRoundRobin(context);
        for (Group g : groups.getGroups()) {
            for (Round r : g.getRounds()) {
                for (Match m : r.getMatches()) {
                    if (!m.hasPlaceholder()) {
                        // Name order ranks the entries. "A1" comes before "A2", so A1 wins 2-0 at
                        // home, and B3 hosting B1 loses 0-2. Each group therefore ends 1, 2, 3.
                        boolean homeBetter = m.getHome().getName().compareTo(m.getAway().getName()) < 0;
                        play(m, homeBetter ? 2 : 0, homeBetter ? 0 : 2);
                    }
                }
            }
        }
        // The knockout of four has two pairs and no finalists set here.
        Stage knockout = new Stage(t);
        knockout.setType(StageType.PRELIMINARIES);
        knockout.setNumberOfParticipants(4);
        knockout.setGroupCount(2);
        t.getStages().add(knockout);
        // The unmodifiable copy with two finalists and the one-pair final with one finalist
        // follow, giving four stages in all.
        Stage copy = knockout.copyStage(t);
        copy.setUnmodifiable(true);
        copy.setNumberOfFinalists(2);
        t.getStages().add(copy);
        Stage last = copy.copyStage(t);
        last.setNumberOfParticipants(2);
        last.setGroupCount(1);
        last.setNumberOfFinalists(1);
        t.getStages().add(last);
        return t;
    }
}
