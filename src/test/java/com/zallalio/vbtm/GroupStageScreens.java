package com.zallalio.vbtm;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.zallalio.utils.OptionsDialog;
import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.adapters.NumericWheelAdapter;

import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.beans.IStanding;
import com.zallalio.vbtm.database.TournamentDao;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Round;
import com.zallalio.vbtm.model.ScoreGame;
import com.zallalio.vbtm.model.ScoreSet;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.StageType;
import com.zallalio.vbtm.model.Tournament;
import com.zallalio.vbtm.model.TournamentType;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zallalio.utils.CommonUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** Builds group-stage tournaments through the model classes and opens them from the lobby. */
final class GroupStageScreens {

    private GroupStageScreens() {
    }

    /** A participant named as given. */
    static Participant team(String name) {
        Participant p = new Participant();
        p.setName(name);
        return p;
    }

    /**
     * A tournament of the sport with one stage of the given type, groups and finalists per group,
     * the teams dealt out to the groups in turn (no fixtures yet).
     */
    static Tournament tournament(String name, TournamentType type, StageType stageType, int groups, int finalists,
            String... teams) {
        Tournament t = new Tournament();
        t.setName(name);
        t.setType(type);
        Stage stage = t.getStages().get(0);
        stage.setType(stageType);
        stage.setNumberOfParticipants(teams.length);
        stage.setNumberOfFinalists(finalists);
        stage.setGroupCount(groups);
        for (int key : stage.getTieBreaking().getAllRules()) {
            stage.getTieBreaking().getChosenRules().add(key);
        }
        for (int i = 0; i < teams.length; i++) {
            Group group = stage.getGroups().get(i % groups);
            group.getResults().add(new Result(BeanFactory.createStanding(type, stage.getTieBreaking()), team(teams[i])));
        }
        return t;
    }

    /** Saves the tournament the way the app does and opens it from the lobby's My tournaments list. */
    static Activity openFromLobby(Tournament t) throws Exception {
        Activity activity = AppRunner.startToLobby();
        TournamentDao.insertTournament(t.getName(), false, t.getIcon(), t.toBytes());
        activity.findViewById(R.id.btMyTournaments).performClick();
        AppRunner.runUntil(() -> {
            ListView list = (ListView) activity.findViewById(R.id.lvTournaments);
            return list != null && list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        }, 30000);
        ListView list = (ListView) activity.findViewById(R.id.lvTournaments);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        AppRunner.runUntil(() -> AppRunner.isShown(activity, R.id.viewPager), 30000);
        return activity;
    }

    /** Taps the match row of the current page's round list and returns the score dialog it opens. */
    static OptionsDialog openMatch(Activity activity, int row) throws Exception {
        ListView rounds = currentPage(activity).findViewById(R.id.lvRounds);
        rounds.performItemClick(rounds.getAdapter().getView(row, null, rounds), row, row);
        AppRunner.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(),
                30000);
        return (OptionsDialog) ShadowDialog.getLatestDialog();
    }

    /** The round list of the shown group, switching the page to it when the standings show. */
    static ListView rounds(Activity activity) throws Exception {
        if (!currentPage(activity).findViewById(R.id.lvRounds).isShown()) {
            activity.findViewById(R.id.btSwitchView).performClick();
        }
        ListView rounds = currentPage(activity).findViewById(R.id.lvRounds);
        AppRunner.runUntil(() -> rounds.isShown() && rounds.getChildCount() > 0, 30000);
        return rounds;
    }

    /** The texts of the shown group's standings, switching the page to them when the rounds show. */
    static List<String> standings(Activity activity) throws Exception {
        if (!currentPage(activity).findViewById(R.id.lvGroups).isShown()) {
            activity.findViewById(R.id.btSwitchView).performClick();
        }
        ListView table = currentPage(activity).findViewById(R.id.lvGroups);
        AppRunner.runUntil(() -> table.isShown() && table.getChildCount() > 0, 30000);
        return AppRunner.texts(table);
    }

    /** Whether the last column of the shown standings, header and first row, ends within its row and the screen. */
    static boolean standingsFit(Activity activity) {
        return standingsFit(currentPage(activity));
    }

    static boolean standingsFit(View standings) {
        int screen = standings.getRootView().getWidth();
        for (int id : new int[] {R.id.scrollStatsHeader, R.id.scrollStats}) {
            android.view.ViewGroup scroll = standings.findViewById(id);
            android.view.ViewGroup columns = (android.view.ViewGroup) scroll.getChildAt(0);
            View last = columns.getChildAt(columns.getChildCount() - 1);
            int[] at = new int[2];
            int[] box = new int[2];
            last.getLocationOnScreen(at);
            scroll.getLocationOnScreen(box);
            if (at[0] + last.getWidth() > Math.min(screen, box[0] + scroll.getWidth())) {
                return false;
            }
        }
        return true;
    }

    /** Presses a period or set button of the score dialog and turns the wheels of that period. */
    static void period(OptionsDialog dialog, int button, int... values) throws Exception {
        dialog.findViewById(button).performClick();
        AppRunner.runUntil(() -> true, 250);
        setWheels(dialog, values);
    }

    /** Leaves the app (the activity pauses and saves) and loads the stored tournament once saved holds. */
    static Tournament leaveAndLoad(Activity activity, String name, Predicate<Tournament> saved) throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        AppRunner.runUntil(() -> saved.test(load(name)), 30000);
        return load(name);
    }

    static Tournament load(String name) {
        return (Tournament) CommonUtils.bytesToObject(TournamentDao.getTournamentData(name, false));
    }

    /** The page of the group shown in the pager. */
    static View currentPage(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        return pager.getChildAt(pager.getCurrentItem());
    }

    /** Turns the score wheels of the dialog's rows (top to bottom) to the given values. */
    static void setWheels(OptionsDialog dialog, int... values) throws Exception {
        ListView list = dialog.getListView();
        AppRunner.runUntil(() -> list.getChildCount() >= values.length, 30000);
        for (int i = 0; i < values.length; i++) {
            AbstractWheel wheel = list.getChildAt(i).findViewById(R.id.wheelScore);
            wheel.setCurrentItem(((NumericWheelAdapter) wheel.getViewAdapter()).getItemIndex(values[i]));
        }
    }

    /** Presses a button of the dialog and lets the app settle. */
    static void press(OptionsDialog dialog, int id) throws Exception {
        dialog.findViewById(id).performClick();
        AppRunner.runUntil(() -> !dialog.isShowing(), 30000);
    }

    /** The names of a group's participants in ranking order. */
    static List<String> ranking(Group group) {
        group.setDirty(true);
        List<String> names = new ArrayList<>();
        for (Result r : group.getResults()) {
            names.add(r.getParticipant().getName());
        }
        return names;
    }

    /** The standing of the named participant after ranking. */
    @SuppressWarnings("unchecked")
    static <T extends IStanding> T standing(Group group, String name) {
        group.setDirty(true);
        for (Result r : group.getResults()) {
            if (name.equals(r.getParticipant().getName())) {
                return (T) r.getStanding();
            }
        }
        throw new AssertionError(name);
    }

    /** The group's match between the two named participants, in either orientation. */
    static Match match(Group group, String a, String b) {
        for (Round round : group.getRounds()) {
            for (Match m : round.getMatches()) {
                String h = m.getHome().getName();
                String w = m.getAway().getName();
                if ((a.equals(h) && b.equals(w)) || (a.equals(w) && b.equals(h))) {
                    return m;
                }
            }
        }
        throw new AssertionError(a + " - " + b);
    }

    /** One side's entry in the score dialog: the scores of its periods or sets, as its wheels write them. */
    static Consumer<IStanding> scores(int... values) {
        return standing -> {
            try {
                Object scored = standing.getClass().getMethod("getScored").invoke(standing);
                if (scored instanceof ScoreGame) {
                    wheel((ScoreGame) scored, values[0]);
                } else {
                    for (int i = 0; i < values.length; i++) {
                        wheel(((ScoreSet) scored).getGame(i), values[i]);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        };
    }

    /** A score wheel turned to a value: the side's own score is kept in the home value. */
    static void wheel(ScoreGame game, int value) {
        game.setAwayValue(0);
        game.setHomeValue(value);
    }

    /**
     * Enters the result of the match between a and b the way the score dialog does: the dialog's two
     * rows start from the match's score, each side's entry goes into its own row, then OK, or the
     * forfeit button of the side named in forfeiter.
     */
    static Match play(Group group, String a, String b, Consumer<IStanding> entryA, Consumer<IStanding> entryB,
            String forfeiter) {
        Match m = match(group, a, b);
        Result home = Result.createHomeResult(m);
        Result away = Result.createAwayResult(m);
        boolean aAtHome = a.equals(m.getHome().getName());
        (aAtHome ? entryA : entryB).accept(home.getStanding());
        (aAtHome ? entryB : entryA).accept(away.getStanding());
        m.getScore().setCompleted(forfeiter != null && forfeiter.equals(m.getAway().getName()));
        m.getScore().setAccepted(forfeiter != null && forfeiter.equals(m.getHome().getName()));
        m.getScore().applyResult(m, home, away);
        group.setDirty(true);
        return m;
    }

    static Match play(Group group, String a, String b, Consumer<IStanding> entryA, Consumer<IStanding> entryB) {
        return play(group, a, b, entryA, entryB, null);
    }

    static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
