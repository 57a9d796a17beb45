/*
 * Checks the rules the tournament jobs depend on. Some tests work on model objects directly:
 * fixture drawing through Stage.scheduleRoundRobin and Stage.createRoundRobin, on stages that
 * groupStage builds. Others drive the stage editor through the app and read back the current
 * tournament from GenericActivity or from the store. The UI tests go lobby, my tournaments,
 * tournament editor, stage editor and then choose teams. Each wheel is set by value through its
 * NumericWheelAdapter and each spinner by enum ordinal, with a short pause after each change so
 * the editor can update its other choices.
 */
package com.zallalio.vbtm;

import static com.zallalio.vbtm.TournamentsScreens.click;
import static com.zallalio.vbtm.TournamentsScreens.names;
import static com.zallalio.vbtm.TournamentsScreens.pressDialogButton;
import static com.zallalio.vbtm.TournamentsScreens.row;
import static com.zallalio.vbtm.TournamentsScreens.storeGroupTournament;
import static com.zallalio.vbtm.TournamentsScreens.stored;
import static com.zallalio.vbtm.TournamentsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.utils.spinnerwheel.adapters.NumericWheelAdapter;
import com.zallalio.vbtm.activities.GenericActivity;
import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.fragments.ChooseTeamsFragment;
import com.zallalio.vbtm.fragments.GroupsFragment;
import com.zallalio.vbtm.fragments.MyTournamentsFragment;
import com.zallalio.vbtm.fragments.StageEditorFragment;
import com.zallalio.vbtm.fragments.TournamentEditorFragment;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Round;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.StageType;
import com.zallalio.vbtm.model.Tournament;
import com.zallalio.vbtm.model.TournamentType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the local tournament jobs rest on: round robin, the stage editor, names, and the sports. */
@RunWith(RobolectricTestRunner.class)
public class TournamentsRulesTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test begins in a new process from AppRunner.
        AppRunner.newProcess();
    }

    /**
     * Builds the first stage of a new soccer tournament as one group holding participants P0, P1
     * and so on, each with a standing for the stage's tie-break rules. No fixtures are drawn; the
     * fixture tests call the scheduling methods themselves.
     */
    private static Stage groupStage(int participants, int headToHead) {
        Tournament t = new Tournament();
        t.setType(TournamentType.SOCCER);
        Stage stage = t.getStages().get(0);
        stage.setType(StageType.GROUP);
        stage.setNumberOfParticipants(participants);
        stage.setHeadToHead(headToHead);
        stage.setGroupCount(1);
        for (int i = 0; i < participants; i++) {
            Participant p = new Participant();
            p.setName("P" + i);
            stage.getGroups().get(0).getResults().add(new Result(BeanFactory.createStanding(t.getType(), stage.getTieBreaking()), p));
        }
        return stage;
    }

    /**
     * Random fixtures: every pair meets head-to-head times (home and away alternate), nobody plays
     * twice in a round, an odd count gives each participant one bye per leg, and a drawn stage is
     * complete and kept when drawn again.
     */
    @Test
    public void roundRobinMeetsEveryPairHeadToHeadTimes() {
        // Covers two to seven participants, so both even and odd counts, with one to three legs
        // each.
        for (int n = 2; n <= 7; n++) {
            for (int legs = 1; legs <= 3; legs++) {
                Stage stage = groupStage(n, legs);
                stage.scheduleRoundRobin(RuntimeEnvironment.getApplication());
                Group group = stage.getGroups().get(0);
                String what = n + " participants, " + legs + " legs";
                // An even count plays n - 1 rounds per leg; an odd count plays n, because each
                // round one participant sits out. For example, 5 participants and 2 legs give 10
                // rounds, and 4 participants and 3 legs give 9.
                assertEquals(what, (n % 2 == 0 ? n - 1 : n) * legs, group.getRounds().size());
                Map<String, Integer> meetings = new HashMap<>();
                Map<String, Integer> byes = new HashMap<>();
                for (Round round : group.getRounds()) {
                    List<Participant> seen = new ArrayList<>();
                    // Each round holds (n + 1) / 2 matches, so an odd count's extra match pairs
                    // someone with the dummy: 5 gives 3 matches, one of them a bye.
                    assertEquals(what, (n + 1) / 2, round.getMatches().size());
                    for (Match match : round.getMatches()) {
                        for (Participant p : new Participant[] {match.getHome(), match.getAway()}) {
                            // Only normal participants are tracked, so the dummy may appear in
                            // each round without tripping the no-repeat check.
                            if (p.isNormal()) {
                                assertFalse(what + " twice in " + round.getName(), seen.contains(p));
                                seen.add(p);
                            }
                        }
                        // A match against the dummy counts as a bye for the other side; any other
                        // match counts as a meeting under the key "home-away".
                        if (match.getHome().isDummy() || match.getAway().isDummy()) {
                            Participant p = match.getHome().isDummy() ? match.getAway() : match.getHome();
                            byes.merge(p.getName(), 1, Integer::sum);
                        } else {
                            meetings.merge(match.getHome().getName() + "-" + match.getAway().getName(), 1, Integer::sum);
                        }
                    }
                }
                for (int a = 0; a < n; a++) {
                    for (int b = a + 1; b < n; b++) {
                        int home = meetings.getOrDefault("P" + a + "-P" + b, 0);
                        int away = meetings.getOrDefault("P" + b + "-P" + a, 0);
                        // Home and away meetings of each pair add up to the number of legs. Their
                        // difference stays within one, so three legs split 2 and 1.
                        assertEquals(what + " P" + a + "/P" + b, legs, home + away);
                        assertTrue(what + " home/away balance", Math.abs(home - away) <= 1);
                    }
                    // Odd counts give each participant exactly one bye per leg; even counts give
                    // none.
                    assertEquals(what + " byes", n % 2 == 0 ? 0 : legs, (int) byes.getOrDefault("P" + a, 0));
                }
                assertTrue(what, stage.isComplete());
                List<Round> drawn = group.getRounds();
                Round first = drawn.get(0);
                // Scheduling again on a drawn stage keeps its rounds: the first round stays the
                // very same object.
                stage.scheduleRoundRobin(RuntimeEnvironment.getApplication());
                assertSame(first, group.getRounds().get(0));
            }
        }
    }

    /** Manual fixtures start as rounds of waiting slots; such a stage is not complete and a checked draw drops them. */
    @Test
    public void manualFixturesWaitUntilFilled() {
        Stage stage = groupStage(5, 2);
        // Manual fixtures for five participants give five rounds even with two legs set.
        stage.createRoundRobin(RuntimeEnvironment.getApplication());
        Group group = stage.getGroups().get(0);
        assertEquals(5, group.getRounds().size());
        for (Round round : group.getRounds()) {
            assertEquals(3, round.getMatches().size());
            // The first home slot waits to be filled, and the third match's away side is the dummy
            // that marks the bye.
            assertTrue(round.getMatches().get(0).getHome().isWaiting());
            assertTrue(round.getMatches().get(2).getAway().isDummy());
        }
        assertFalse(stage.isComplete());
        // With these arguments the check drops the unfilled rounds, leaving the group with none.
        stage.isCompleteChecked(false, true);
        assertTrue(group.getRounds().isEmpty());
    }

    /**
     * Starts a new tournament with the given name and sport and stops at the stage editor. No
     * participants are added here.
     */
    private Activity newTournamentToStageEditor(String name, TournamentType type) throws Exception {
        Activity activity = AppRunner.startToLobby();
        click(activity, R.id.btMyTournaments);
        assertTrue(waitFor(activity, MyTournamentsFragment.class));
        click(activity, R.id.btInsert);
        assertTrue(waitFor(activity, TournamentEditorFragment.class));
        ((EditText) activity.findViewById(R.id.txtTournamentName)).setText(name);
        ((Spinner) activity.findViewById(R.id.cmbTournamentType)).setSelection(type.ordinal());
        click(activity, R.id.btNext);
        assertTrue(waitFor(activity, StageEditorFragment.class));
        return activity;
    }

    /**
     * Reads every value the wheel currently offers, in wheel order, to show how the editor limits
     * a choice.
     */
    private static List<Integer> values(Activity activity, int wheel) {
        NumericWheelAdapter adapter = (NumericWheelAdapter) ((AbstractWheel) activity.findViewById(wheel)).getViewAdapter();
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            out.add(adapter.getItemValue(i));
        }
        return out;
    }

    private static void choose(Activity activity, int wheel, int value) throws Exception {
        AbstractWheel view = (AbstractWheel) activity.findViewById(wheel);
        // Selects by value rather than by index, since the wheels do not all start at the same
        // number, and then lets 250 pass so dependent wheels can update.
        view.setCurrentItem(((NumericWheelAdapter) view.getViewAdapter()).getItemIndex(value));
        AppRunner.runUntil(() -> false, 250);
    }

    private static void stageType(Activity activity, StageType type) throws Exception {
        ((Spinner) activity.findViewById(R.id.cmbStageType)).setSelection(type.ordinal());
        AppRunner.runUntil(() -> false, 250);
    }

    /** The stages after an editable knockout stage are generated rounds whose pairings halve down to the final. */
    private static void assertGeneratedRoundsDownToFinal(List<Stage> stages, int first) {
        // From the first generated stage on, each stage is unmodifiable and has no more groups
        // than the stage before it.
        for (int i = first; i < stages.size(); i++) {
            assertTrue(stages.get(i).isUnmodifiable());
            assertTrue(stages.get(i).getGroups().size() <= stages.get(i - 1).getGroups().size());
        }
        // The last stage is a single group, the final, and the stage before it has two.
        assertEquals(1, stages.get(stages.size() - 1).getGroups().size());
        assertEquals(2, stages.get(stages.size() - 2).getGroups().size());
    }

    /**
     * The stage editor offers groups up to half the participants and finalists up to a group's
     * size (group stage), halving brackets (knockout) or one (double elimination); Next builds the
     * knockout rounds after the first, or a further stage for the group stage's qualifiers.
     */
    @Test
    public void stageEditorLimitsChoicesAndBuildsFollowingStages() throws Exception {
        Activity activity = newTournamentToStageEditor("Limits", TournamentType.SOCCER);
        choose(activity, R.id.txtNumberOfParticipants, 12);
        // Twelve participants allow one to six groups, half the count.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), values(activity, R.id.txtNumberOfGroups));
        choose(activity, R.id.txtNumberOfGroups, 3);
        // Three groups of four allow up to four finalists per group.
        assertEquals(Arrays.asList(1, 2, 3, 4), values(activity, R.id.txtNumberOfFinalists));
        stageType(activity, StageType.PRELIMINARIES);
        assertFalse(AppRunner.isShown(activity, R.id.txtNumberOfGroups));
        // A knockout stage hides the group wheel. It offers finalists in halving steps that fit
        // twelve: 1, 2, 4 and 8.
        assertEquals(Arrays.asList(1, 2, 4, 8), values(activity, R.id.txtNumberOfFinalists));
        stageType(activity, StageType.DOUBLE_ELIMINATION);
        assertEquals(Arrays.asList(1), values(activity, R.id.txtNumberOfFinalists));

        stageType(activity, StageType.PRELIMINARIES);
        choose(activity, R.id.txtNumberOfParticipants, 8);
        // Eight participants in a knockout down to one finalist: the first stage gets four
        // pairings, then 2 and 1 are generated.
        choose(activity, R.id.txtNumberOfFinalists, 1);
        click(activity, R.id.btNext);
        assertTrue(waitFor(activity, ChooseTeamsFragment.class));
        List<Stage> stages = ((GenericActivity) activity).getTournament().getStages();
        assertEquals(4, stages.get(0).getGroups().size());
        assertFalse(stages.get(0).isUnmodifiable());
        assertGeneratedRoundsDownToFinal(stages, 1);

        TournamentsScreens.backTo(activity, StageEditorFragment.class);
        // Going back to the stage editor returns to stage one and its earlier choices, which are
        // now changed to groups.
        assertEquals(activity.getString(R.string.edit_stage, 1), TournamentsScreens.text(activity, R.id.lblTitle));
        stageType(activity, StageType.GROUP);
        choose(activity, R.id.txtNumberOfParticipants, 8);
        choose(activity, R.id.txtNumberOfGroups, 2);
        choose(activity, R.id.txtNumberOfFinalists, 2);
        click(activity, R.id.btNext);
        // Two groups with two finalists each need a second stage, so Next opens the editor for
        // stage 2 instead of choose teams.
        AppRunner.runUntil(() -> activity.getString(R.string.edit_stage, 2).equals(TournamentsScreens.text(activity, R.id.lblTitle)), 30000);
        assertEquals(activity.getString(R.string.edit_stage, 2), TournamentsScreens.text(activity, R.id.lblTitle));
        // The second stage's size is fixed by the first: 2 groups × 2 finalists = 4.
        assertEquals(Arrays.asList(4), values(activity, R.id.txtNumberOfParticipants));
        stageType(activity, StageType.PRELIMINARIES);
        choose(activity, R.id.txtNumberOfFinalists, 1);
        click(activity, R.id.btNext);
        assertTrue(waitFor(activity, ChooseTeamsFragment.class));
        assertEquals(StageType.GROUP, stages.get(0).getType());
        assertEquals(2, stages.get(0).getGroups().size());
        assertEquals(StageType.PRELIMINARIES, stages.get(1).getType());
        assertFalse(stages.get(1).isUnmodifiable());
        // Four qualifiers in a knockout make two pairings, followed by the generated final.
        assertEquals(2, stages.get(1).getGroups().size());
        assertGeneratedRoundsDownToFinal(stages, 2);
        // The choose-teams title carries the first stage's size of eight.
        assertEquals(activity.getString(R.string.choose_participants, 8), TournamentsScreens.text(activity, R.id.lblTitle));
    }

    /**
     * For each sport the stage editor offers the sport's setting and tie-break rules; the rules
     * checked and ordered in their dialog and the setting reach the drawn group stage (two legs,
     * three participants, so each has two byes).
     */
    @Test
    public void eachSportCarriesItsRulesToTheGroupStage() throws Exception {
        Activity activity = AppRunner.startToLobby();
        // These four participants are offered to every sport's tournament; each stage picks three
        // of them.
        TournamentsScreens.addParticipants("Ants", "Bees", "Cats", "Dogs");
        click(activity, R.id.btMyTournaments);
        assertTrue(waitFor(activity, MyTournamentsFragment.class));
        List<String> made = new ArrayList<>();
        // Builds one tournament per sport through the editors and checks its rules, both live and
        // after storing.
        for (TournamentType sport : TournamentType.values()) {
            String name = sport.name() + " open";
            click(activity, R.id.btInsert);
            assertTrue(waitFor(activity, TournamentEditorFragment.class));
            ((EditText) activity.findViewById(R.id.txtTournamentName)).setText(name);
            ((Spinner) activity.findViewById(R.id.cmbTournamentType)).setSelection(sport.ordinal());
            click(activity, R.id.btNext);
            assertTrue(waitFor(activity, StageEditorFragment.class));
            Stage stage = ((GenericActivity) activity).getStage();

            Spinner setting = (Spinner) activity.findViewById(R.id.cmbSportSettings);
            String[] labels = stage.getTieBreaking().getRuleLabels(activity);
            boolean hasSetting = sport == TournamentType.VOLLEY || sport == TournamentType.TABLE_TENNIS || sport == TournamentType.BASKET;
            // Only volleyball, table tennis and basketball show the sport setting, and its entries
            // match the rule labels one for one.
            assertEquals(sport.name(), hasSetting, setting.isShown());
            if (hasSetting) {
                assertEquals(labels.length, setting.getAdapter().getCount());
                // Picks the second setting, which the check on getRuleCount later expects as 1.
                setting.setSelection(1);
            }
            assertEquals(Arrays.asList(1, 2, 3, 4), values(activity, R.id.txtHeadToHead));
            choose(activity, R.id.txtHeadToHead, 2);
            // Two legs among three participants give 3 rounds per leg, so 6 in all, and each
            // participant sits out twice.
            choose(activity, R.id.txtNumberOfParticipants, 3);

            click(activity, R.id.btTieBreakingRule);
            String[] rules = stage.getTieBreaking().getRuleNames(activity);
            ListView ruleList = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialogList);
            // The rule list fills asynchronously, so the test waits until it has a row for each
            // rule before comparing the rows' texts.
            AppRunner.runUntil(() -> ruleList.getChildCount() == rules.length, 30000);
            assertEquals(Arrays.asList(rules), AppRunner.texts(ruleList));
            // Moves the first rule one place down, so rules 1 and 0 swap. After a short pause the
            // rows are found by name, not position.
            row(ruleList, rules[0]).findViewById(R.id.btDown).performClick();
            AppRunner.runUntil(() -> false, 250);
            for (int i = 0; i < rules.length - 1; i++) {
                // Checks every rule except the last one, each found by its name, whatever its new
                // place.
                row(ruleList, rules[i]).findViewById(R.id.check).performClick();
            }
            pressDialogButton(R.id.dialogButtonPositive);

            click(activity, R.id.btNext);
            assertTrue(waitFor(activity, ChooseTeamsFragment.class));
            TournamentsScreens.tapRow((ListView) activity.findViewById(R.id.lvTeams), "My participants");
            click(activity, R.id.btSelectAll);
            click(activity, R.id.btNext);
            pressDialogButton(R.id.dialogButtonPositive);
            assertTrue(waitFor(activity, GroupsFragment.class));

            // The expected order is the swapped pair followed by the rest, without the last rule.
            // Five rules give [1, 0, 2, 3]. With two rules, remove takes the value 1 out of [1, 0]
            // and leaves [0], since only rule 0 was checked.
            List<Integer> chosen = new ArrayList<>(Arrays.asList(1, 0));
            for (int i = 2; i < rules.length - 1; i++) {
                chosen.add(i);
            }
            chosen.remove(Integer.valueOf(rules.length - 1));
            assertEquals(sport.name(), chosen, stage.getTieBreaking().getChosenRules());
            if (hasSetting) {
                assertEquals(sport.name(), 1, stage.getTieBreaking().getRuleCount());
            }
            // The stage was drawn after confirmation: 2 legs × 3 rounds.
            assertEquals(sport.name(), 6, stage.getGroups().get(0).getRounds().size());
            for (Result result : stage.getGroups().get(0).getResults()) {
                assertEquals(sport, ((GenericActivity) activity).getTournament().getType());
                assertTrue(AppRunner.texts(activity.findViewById(R.id.viewPager)).contains(result.getParticipant().getName()));
            }

            TournamentsScreens.backTo(activity, MyTournamentsFragment.class);
            // The full 1000 pass after going back, before the stored stage is read for its rules
            // and rounds.
            AppRunner.runUntil(() -> false, 1000);
            Stage saved = stored(name, false).getStages().get(0);
            assertEquals(sport.name(), chosen, saved.getTieBreaking().getChosenRules());
            assertEquals(6, saved.getGroups().get(0).getRounds().size());
            // Inserted at the front, because the list shows the newest tournament first.
            made.add(0, name);
        }
        // Waits for five rows, one per tournament made in the loop, then expects them newest
        // first.
        AppRunner.runUntil(() -> ((ListView) activity.findViewById(R.id.lvTournaments)).getChildCount() == 5, 30000);
        assertEquals(made, names((ListView) activity.findViewById(R.id.lvTournaments)));
    }

    /**
     * Names stay unique: the editor refuses an empty name and one already stored (in any case);
     * a duplicate counts up a trailing number or range, else takes the next free "Copy N of".
     */
    @Test
    public void namesStayUnique() throws Exception {
        // Seeds names for each way of duplicating: plain, already copied once, a trailing number
        // and a trailing range.
        storeGroupTournament("Summer cup", TournamentType.SOCCER, false, "Oaks", "Elms");
        storeGroupTournament("Copy 1 of Summer cup", TournamentType.SOCCER, false, "Oaks", "Elms");
        storeGroupTournament("Cup 17", TournamentType.SOCCER, false, "Oaks", "Elms");
        storeGroupTournament("Cup 1-4", TournamentType.SOCCER, false, "Oaks", "Elms");
        Activity activity = AppRunner.startToLobby();
        click(activity, R.id.btMyTournaments);
        assertTrue(waitFor(activity, MyTournamentsFragment.class));
        click(activity, R.id.btInsert);
        assertTrue(waitFor(activity, TournamentEditorFragment.class));
        // With the name left empty, Next is refused with the field_empty toast.
        click(activity, R.id.btNext);
        assertEquals(activity.getString(R.string.field_empty, activity.getString(R.string.tournament_name)), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.txtTournamentName)).setText(" summer CUP ");
        click(activity, R.id.btNext);
        assertEquals(activity.getString(R.string.field_exists, activity.getString(R.string.tournament_name)), ShadowToast.getTextOfLatestToast());
        // A refused name keeps the editor open.
        assertTrue(waitFor(activity, TournamentEditorFragment.class));
        ((EditText) activity.findViewById(R.id.txtTournamentName)).setText("");
        // The field is cleared before going back to the list.
        TournamentsScreens.backTo(activity, MyTournamentsFragment.class);
        ListView list = (ListView) activity.findViewById(R.id.lvTournaments);

        // Each pair is a source and the name its copy should get. A trailing number counts up (17
        // → 18). A range moves both ends (1-4 → 2-5). Any other name takes the next free "Copy N
        // of", which is 2 for Summer cup. A name already in copy form gets Copy 3 of Summer cup
        // rather than a copy of a copy.
        String[][] copies = {{"Cup 17", "Cup 18"}, {"Cup 1-4", "Cup 2-5"}, {"Summer cup", "Copy 2 of Summer cup"},
                {"Copy 1 of Summer cup", "Copy 3 of Summer cup"}};
        for (String[] copy : copies) {
            int before = list.getAdapter().getCount();
            row(list, copy[0]).findViewById(R.id.btClone).performClick();
            // Waits for the adapter to gain one row, then lets 250 more pass before reading the
            // top row, which must be the new copy.
            AppRunner.runUntil(() -> list.getAdapter().getCount() == before + 1, 30000);
            AppRunner.runUntil(() -> false, 250);
            assertEquals(copy[1], names(list).get(0));
            assertTrue(copy[1], com.zallalio.vbtm.database.TournamentDao.tournamentExists(copy[1], false));
        }

        row(list, "Cup 18").findViewById(R.id.btEdit).performClick();
        assertTrue(waitFor(activity, TournamentEditorFragment.class));
        ((EditText) activity.findViewById(R.id.txtTournamentName)).setText("cup 17");
        click(activity, R.id.btNext);
        assertEquals(activity.getString(R.string.field_exists, activity.getString(R.string.tournament_name)), ShadowToast.getTextOfLatestToast());
        // The refused rename leaves Cup 18 stored under its own name.
        assertTrue(com.zallalio.vbtm.database.TournamentDao.tournamentExists("Cup 18", false));
    }
}
