/*
 * Drives each sport's score dialog on a real screen. A two-team tournament of Alpha and Beta is
 * saved and opened either on its group page (openGroup) or on a knockout final's round list
 * (openFinal); then a match row is tapped and GroupStageScreens turns the dialog's wheels period
 * by period. The checks follow the dialog as it unlocks buttons: extra periods, overtime, penalty
 * kicks, further sets and the golden set become enabled once the entered scores call for them.
 * After OK, the tests read the round list texts and the standings, and for finals they press Next
 * to read the winner line. setWheels writes the rows of the period whose button was pressed last,
 * so the calls must come in that order.
 */
package com.zallalio.vbtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.zallalio.utils.OptionsDialog;
import com.zallalio.vbtm.beans.impl.BasketScore;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.StageType;
import com.zallalio.vbtm.model.Tournament;
import com.zallalio.vbtm.model.TournamentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Results through each sport's score dialog — periods, extra time, overtime, sets, forfeits, reset. */
@RunWith(RobolectricTestRunner.class)
public class GroupStageDialogsTest {

    /**
     * sportSetting is a tie-breaking rule key switched on for the sport, for example 1 for
     * basketball's loss point. legs is how often the pair meets, so 2 gives a match and a return
     * match in two rounds.
     */
    private static Activity openGroup(String name, TournamentType type, int sportSetting, int legs) throws Exception {
        Tournament t = GroupStageScreens.tournament(name, type, StageType.GROUP, 1, 1, "Alpha", "Beta");
        t.getStages().get(0).getTieBreaking().addRule(sportSetting);
        t.getStages().get(0).setHeadToHead(legs);
        t.getStages().get(0).scheduleRoundRobin(GroupStageScreens.context());
        return GroupStageScreens.openFromLobby(t);
    }

    /** A saved knockout final of Alpha v Beta with the given elimination rules, opened on its round list. */
    private static ListView openFinal(TournamentType type, int sportSetting, int legs, Integer... rules)
            throws Exception {
        Tournament t = GroupStageScreens.tournament(type + " cup", type, StageType.PRELIMINARIES, 1, 1,
                "Alpha", "Beta");
        Stage stage = t.getStages().get(0);
        // tournament() put every rule key in the chosen list; emptying it leaves the given keys,
        // placed in the selected list, plus the sport setting to shape the tie, for example 1 and
        // 3 for extra time and then penalties.
        stage.getTieBreaking().getChosenRules().clear();
        stage.getTieBreaking().getSelectedRules().addAll(List.of(rules));
        stage.getTieBreaking().addRule(sportSetting);
        stage.setHeadToHead(legs);
        stage.buildHeadToHeadMatches();
        // The head-to-head fixtures are built before saving, and then the bracket screen opens on
        // its round list.
        return BracketsScreens.rounds(BracketsScreens.open(t));
    }

    private static OptionsDialog tap(ListView rounds, int position) throws Exception {
        // The row must already be laid out as a child, and the position doubles as the item id.
        rounds.performItemClick(rounds.getChildAt(position), position, position);
        return (OptionsDialog) BracketsScreens.shownDialog();
    }

    private static boolean enabled(OptionsDialog dialog, int button) {
        return dialog.findViewById(button).isEnabled();
    }

    private static String winner(Activity activity) throws Exception {
        // Presses Next, then waits up to 30 seconds for the winner label to show before reading
        // its text.
        activity.findViewById(R.id.btNext).performClick();
        AppRunner.runUntil(() -> AppRunner.isShown(activity, R.id.lblWinner), 30000);
        return ((TextView) activity.findViewById(R.id.lblWinner)).getText().toString();
    }

    @Test
    public void basketLevelQuartersOpenExtraTimeAndAForfeitCountsTwentyNil() throws Exception {
        // Basketball with the loss-point setting (1) and two legs.
        Activity activity = openGroup("Hoops", TournamentType.BASKET, 1, 2);
        ListView rounds = GroupStageScreens.rounds(activity);
        Match first = (Match) rounds.getItemAtPosition(0);
        String home = first.getHome().getName();
        String away = first.getAway().getName();

        OptionsDialog dialog = GroupStageScreens.openMatch(activity, 0);
        // The first two rows are home and away, so the first quarter is 25-20.
        GroupStageScreens.setWheels(dialog, 25, 20);
        // With only one quarter entered, extra time stays closed.
        assertFalse(enabled(dialog, R.id.buttonExtraTime));
        GroupStageScreens.period(dialog, R.id.buttonT2, 15, 20);
        GroupStageScreens.period(dialog, R.id.buttonT3, 20, 20);
        // The totals are now 25+15+20+20 = 80 and 20+20+20+20 = 80, level after four quarters, so
        // extra time opens.
        GroupStageScreens.period(dialog, R.id.buttonT4, 20, 20);
        assertTrue(enabled(dialog, R.id.buttonExtraTime));
        // Extra time of 12-10 brings the totals to 92 and 90.
        GroupStageScreens.period(dialog, R.id.buttonExtraTime, 12, 10);
        GroupStageScreens.press(dialog, R.id.dialogButtonPositive);
        // Total, four quarters and extra time per side
        assertEquals(List.of("Round 1", home, "92", "25", "15", "20", "20", "12", away, "90", "20", "20", "20", "20",
                "10"), AppRunner.texts(GroupStageScreens.rounds(activity).getChildAt(0)));

        // with "a loss earns 1 point" the forfeit buttons show; the home side of the return match forfeits
        dialog = GroupStageScreens.openMatch(activity, 1);
        assertTrue(dialog.findViewById(R.id.layoutButtonsForfait).isShown());
        // The return match's home side is the first match's away side, so the first match's winner
        // wins again.
        GroupStageScreens.press(dialog, R.id.buttonHomeForfaited);

        // Pts P W L PF PA: the winner of both, 92 + 20 for; the loser gets 1 point for the played loss only
        List<String> table = GroupStageScreens.standings(activity);
        int h = table.indexOf(home);
        // 112 for is 92 plus the 20 the forfeit credits; against stays 90, since the forfeiting
        // side is credited nothing.
        assertEquals(table.toString(), List.of("4", "2", "2", "0", "112", "90"), table.subList(h + 1, h + 7));
        int a = table.indexOf(away);
        // The mirror of the winner's row: 90 for, 92 + 20 against, and one loss point from the
        // played match only.
        assertEquals(table.toString(), List.of("1", "2", "0", "2", "90", "112"), table.subList(a + 1, a + 7));
        // The wider basketball table must still fit its last column on screen.
        assertTrue(GroupStageScreens.standingsFit(activity));

        // Pausing leads to the save, and loading repeats until the stored return match is decided.
        Tournament saved = GroupStageScreens.leaveAndLoad(activity, "Hoops", t -> returnMatch(t).isDecided());
        // getPoints marks the winning side, 1 for home and 2 for away, as in the rules tests, so 2
        // means the forfeiting home side lost.
        assertEquals(2, returnMatch(saved).getPoints());
    }

    private static BasketScore returnMatch(Tournament t) {
        return (BasketScore) t.getStages().get(0).getGroups().get(0).getRounds().get(1).getMatches().get(0).getScore();
    }

    @Test
    public void iceHockeyLevelPeriodsOpenOvertimeForTwoAndOnePointsAndResetClearsIt() throws Exception {
        // Ice hockey with setting 0 and a single leg.
        Activity activity = openGroup("Rink", TournamentType.ICE_HOCKEY, 0, 1);
        Match match = (Match) GroupStageScreens.rounds(activity).getItemAtPosition(0);
        String home = match.getHome().getName();
        String away = match.getAway().getName();

        OptionsDialog dialog = GroupStageScreens.openMatch(activity, 0);
        GroupStageScreens.setWheels(dialog, 1, 0);
        assertFalse(enabled(dialog, R.id.buttonOT));
        GroupStageScreens.period(dialog, R.id.buttonT2, 0, 1);
        // The totals are 1+0+2 = 3 and 0+1+2 = 3, level after three periods, so overtime opens.
        GroupStageScreens.period(dialog, R.id.buttonT3, 2, 2);
        assertTrue(enabled(dialog, R.id.buttonOT));
        // The away side scores the only overtime goal and wins 4-3.
        GroupStageScreens.period(dialog, R.id.buttonOT, 0, 1);
        GroupStageScreens.press(dialog, R.id.dialogButtonPositive);
        // Total, three periods and overtime per side
        assertEquals(List.of("Round 1", home, "3", "1", "0", "2", "0", away, "4", "0", "1", "2", "1"),
                AppRunner.texts(GroupStageScreens.rounds(activity)));

        // Pts P W OTW OTL L GF GA GD
        List<String> table = GroupStageScreens.standings(activity);
        // The overtime winner takes 2 points and the loser 1, counted under OTW and OTL rather
        // than W and L.
        assertEquals(List.of(away, "2", "1", "0", "1", "0", "0", "4", "3", "1", home, "1", "1", "0", "0", "1", "0",
                "3", "4", "-1"), table.subList(table.indexOf(away), table.size()));
        assertTrue(GroupStageScreens.standingsFit(activity));

        // Switches back to the round list; the returned list itself is not used.
        GroupStageScreens.rounds(activity);
        // The negative button resets the score rather than only closing the dialog.
        GroupStageScreens.press(GroupStageScreens.openMatch(activity, 0), R.id.dialogButtonNegative);
        table = GroupStageScreens.standings(activity);
        // The last nine texts are the bottom row's figures, all back to zero after the reset.
        assertEquals(List.of("0", "0", "0", "0", "0", "0", "0", "0", "0"), table.subList(table.size() - 9,
                table.size()));
        // match was taken from the round list before the dialog ran.
        assertFalse(match.getScore().isDecided());
    }

    @Test
    public void soccerFinalLevelAfterExtraTimeIsDecidedOnPenalties() throws Exception {
        // extra time (rule 1) and penalties (rule 3)
        ListView rounds = openFinal(TournamentType.SOCCER, 0, 1, 1, 3);
        Match match = (Match) rounds.getItemAtPosition(0);
        OptionsDialog dialog = tap(rounds, 0);
        // 2-1 decides the match, so neither extra time nor penalties are offered.
        GroupStageScreens.setWheels(dialog, 2, 1);
        assertFalse(enabled(dialog, R.id.buttonExtraTime) || enabled(dialog, R.id.buttonPenaltyKicks));
        // A 1-1 draw opens extra time only.
        GroupStageScreens.setWheels(dialog, 1, 1);
        assertTrue(enabled(dialog, R.id.buttonExtraTime));
        // the extra-time wheels count the goals after extra time
        GroupStageScreens.period(dialog, R.id.buttonExtraTime, 2, 1);
        // 2-1 after extra time decides the match, so penalties stay closed.
        assertFalse(enabled(dialog, R.id.buttonPenaltyKicks));
        // These wheels now belong to extra time: 2-2 after extra time leaves the match level,
        // which opens penalties.
        GroupStageScreens.setWheels(dialog, 2, 2);
        assertTrue(enabled(dialog, R.id.buttonPenaltyKicks));
        // The away side wins the shoot-out 4-3 and with it the final.
        GroupStageScreens.period(dialog, R.id.buttonPenaltyKicks, 3, 4);
        GroupStageScreens.press(dialog, R.id.dialogButtonPositive);

        assertEquals(List.of("Final", match.getHome().getName(), "1 - 1", "2 - 2 (Extra time)",
                "3 - 4 (Penalty kicks)", match.getAway().getName()), AppRunner.texts(rounds));
        Activity activity = (Activity) rounds.getContext();
        // The tournament name is the enum name plus " cup", hence SOCCER cup.
        assertEquals(activity.getString(R.string.tournament_winner, match.getAway().getName(), "SOCCER cup"),
                winner(activity));
    }

    @Test
    public void volleyTwoLegFinalLevelOnMatchesGoesToTheGoldenSet() throws Exception {
        // best of three sets, two legs, golden set on equal wins (rule 1)
        ListView rounds = openFinal(TournamentType.VOLLEY, 1, 2, 1);
        OptionsDialog dialog = tap(rounds, 0);
        // The first leg offers neither a fourth set nor the golden set.
        assertFalse(dialog.findViewById(R.id.buttonSet4).isShown() || dialog.findViewById(R.id.buttonGoldenSet).isShown());
        GroupStageScreens.setWheels(dialog, 25, 20);
        // Only one set is entered, so the third set stays closed.
        assertFalse(enabled(dialog, R.id.buttonSet3));
        // Alpha, at home, wins the first leg 2-0.
        GroupStageScreens.period(dialog, R.id.buttonSet2, 25, 20);
        GroupStageScreens.press(dialog, R.id.dialogButtonPositive);

        dialog = tap(rounds, 1);
        // The second leg, with Beta at home, shows the golden set button.
        assertTrue(dialog.findViewById(R.id.buttonGoldenSet).isShown());
        GroupStageScreens.setWheels(dialog, 25, 20);
        GroupStageScreens.period(dialog, R.id.buttonSet2, 20, 25);
        // Sets stand at 1-1, so the third set opens; the golden set waits for the leg's result.
        assertTrue(enabled(dialog, R.id.buttonSet3));
        assertFalse(enabled(dialog, R.id.buttonGoldenSet));
        GroupStageScreens.period(dialog, R.id.buttonSet3, 25, 15);
        // Beta takes the third set and the leg 2-1; with one leg won by each side, the golden set
        // opens.
        assertTrue(enabled(dialog, R.id.buttonGoldenSet));
        // Beta wins the golden set 15-10 and the tie.
        GroupStageScreens.period(dialog, R.id.buttonGoldenSet, 15, 10);
        GroupStageScreens.press(dialog, R.id.dialogButtonPositive);

        Match second = (Match) rounds.getItemAtPosition(1);
        // Each row lists the sets: the first leg shows "-" for its unplayed third set, and the
        // second leg's fourth figure is the golden set.
        assertEquals(List.of("Final", "Alpha", "25", "25", "-", "Beta", "20", "20", "-", "Beta", "25", "20", "25", "15",
                "Alpha", "20", "25", "15", "10"), AppRunner.texts(rounds));
        assertEquals("Beta", second.getHome().getName());
        Activity activity = (Activity) rounds.getContext();
        assertEquals(activity.getString(R.string.tournament_winner, "Beta", "VOLLEY cup"), winner(activity));
    }

    @Test
    public void tableTennisBestOfFiveOpensTheNextSetsUntilOneSideHasThree() throws Exception {
        // Table tennis with setting 0 (best of five) and one leg.
        Activity activity = openGroup("Pong", TournamentType.TABLE_TENNIS, 0, 1);
        Match match = (Match) GroupStageScreens.rounds(activity).getItemAtPosition(0);
        OptionsDialog dialog = GroupStageScreens.openMatch(activity, 0);
        // Best of five shows a fifth set button from the start.
        assertTrue(dialog.findViewById(R.id.buttonSet5).isShown());
        GroupStageScreens.setWheels(dialog, 11, 5);
        assertFalse(enabled(dialog, R.id.buttonSet4));
        GroupStageScreens.period(dialog, R.id.buttonSet2, 9, 11);
        GroupStageScreens.period(dialog, R.id.buttonSet3, 11, 7);
        // After three sets the home side leads 2-1, so the fourth set opens but the fifth does not
        // yet.
        assertTrue(enabled(dialog, R.id.buttonSet4));
        assertFalse(enabled(dialog, R.id.buttonSet5));
        GroupStageScreens.period(dialog, R.id.buttonSet4, 12, 10);
        // The fourth set makes it 3-1, which ends the match, so the fifth set never opens.
        assertFalse(enabled(dialog, R.id.buttonSet5));
        GroupStageScreens.press(dialog, R.id.dialogButtonPositive);

        String home = match.getHome().getName();
        String away = match.getAway().getName();
        assertEquals(List.of("Round 1", home, "11", "9", "11", "12", "-", away, "5", "11", "7", "10", "-"),
                AppRunner.texts(GroupStageScreens.rounds(activity)));
        // Pts P W L SW SL PF PA SQ PQ
        List<String> table = GroupStageScreens.standings(activity);
        // 43 = 11+9+11+12 and 33 = 5+11+7+10. SQ is 3/1 = 3.00 and PQ is 43/33 ≈ 1.30, while the
        // away side's quotients are 1/3 ≈ 0.33 and 33/43 ≈ 0.77.
        assertEquals(List.of(home, "1", "1", "1", "0", "3", "1", "43", "33", "3.00", "1.30", away, "0", "1", "0", "1",
                "1", "3", "33", "43", "0.33", "0.77"), table.subList(table.indexOf(home), table.size()));
        assertTrue(GroupStageScreens.standingsFit(activity));
    }
}
