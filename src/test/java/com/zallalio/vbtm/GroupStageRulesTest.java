/*
 * Checks the group-stage ranking rules at the model level without opening a screen. group() builds
 * a one-group round robin, play() enters results the way the score dialog does, and ranking() and
 * standing() mark the group dirty so that reading its results re-ranks them. chooseRules()
 * replaces the tie-breaker keys in priority order, so a test can re-rank the same results under
 * another order. Points are read by reflection on each sport's own standing class. The last test
 * moves qualifiers from group stages into a bracket or a league and checks the seeding, including
 * places left empty by an unplayed match.
 */
package com.zallalio.vbtm;

import static com.zallalio.vbtm.GroupStageScreens.play;
import static com.zallalio.vbtm.GroupStageScreens.ranking;
import static com.zallalio.vbtm.GroupStageScreens.scores;
import static com.zallalio.vbtm.GroupStageScreens.standing;
import static com.zallalio.vbtm.GroupStageScreens.wheel;
import static org.junit.Assert.assertEquals;

import com.zallalio.vbtm.beans.IStanding;
import com.zallalio.vbtm.beans.impl.BasketStanding;
import com.zallalio.vbtm.beans.impl.IceHockeyStanding;
import com.zallalio.vbtm.beans.impl.SoccerStanding;
import com.zallalio.vbtm.beans.impl.TableTennisStanding;
import com.zallalio.vbtm.beans.impl.VolleyStanding;
import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.comparator.ResultComparator;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.StageType;
import com.zallalio.vbtm.model.Tournament;
import com.zallalio.vbtm.model.TournamentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** The rules the group stage ranks by: points and tie-breakers per sport, forfeits. */
@RunWith(RobolectricTestRunner.class)
public class GroupStageRulesTest {

    /**
     * The setting adds a sport option before the fixtures are made, for example 1 for best of
     * three in volleyball.
     */
    private static Group group(TournamentType type, int sportSetting, String... teams) {
        Tournament t = GroupStageScreens.tournament("T", type, StageType.GROUP, 1, 1, teams);
        t.getStages().get(0).getTieBreaking().addRule(sportSetting);
        t.getStages().get(0).scheduleRoundRobin(GroupStageScreens.context());
        return t.getStages().get(0).getGroups().get(0);
    }

    /**
     * Order is priority: the first key decides, and each next key only breaks ties left by the one
     * before.
     */
    private static void chooseRules(Group group, Integer... rules) {
        List<Integer> chosen = group.getStage().getTieBreaking().getChosenRules();
        chosen.clear();
        chosen.addAll(Arrays.asList(rules));
    }

    /**
     * getPoints is looked up on the runtime class and must return a ScoreGame; a missing method
     * fails the test as an AssertionError.
     */
    private static int points(IStanding s) {
        try {
            return ((com.zallalio.vbtm.model.ScoreGame) s.getClass().getMethod("getPoints").invoke(s)).getTotal();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Points come in the order the names are given, not in ranking order.
     */
    private static int[] points(Group group, String... names) {
        int[] out = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            out[i] = points(standing(group, names[i]));
        }
        return out;
    }

    @Test
    public void soccerThreeOneZeroThenGoalDifferenceOrGoalsInTheChosenOrder() {
        Group g = group(TournamentType.SOCCER, 0, "A", "B", "C", "D");
        // A 4-2 C, B 3-0 D and C 0-0 D leave A and B on 3 points and C and D on 1.
        play(g, "A", "C", scores(4), scores(2));
        play(g, "B", "D", scores(3), scores(0));
        play(g, "C", "D", scores(0), scores(0));
        // With every rule chosen in key order, B's goal difference of +3 beats A's +2.
        assertEquals(List.of("B", "A", "C", "D"), ranking(g));
        chooseRules(g, 1, 0, 2);
        // Putting key 1 first lets A's 4 goals beat B's 3.
        assertEquals(List.of("A", "B", "C", "D"), ranking(g));

        // A 1-1 B adds a point each, so A has won 1, drawn 1, scored 5 and conceded 3.
        play(g, "A", "B", scores(1), scores(1));
        assertEquals("[4, 4, 1, 1]", Arrays.toString(points(g, "A", "B", "C", "D")));
        SoccerStanding a = standing(g, "A");
        assertEquals(List.of(2, 1, 1, 0, 5, 3, 2), List.of(a.getWins(), a.getWon().getTotal(), a.getDrew().getTotal(),
                a.getLoss().getTotal(), a.getScored().getTotal(), a.getConceded().getTotal(), a.getTotalDifference()));
    }

    @Test
    public void iceHockeyOvertimeGivesTwoAndOneAndHeadToHeadWinsBreakTies() {
        Group g = group(TournamentType.ICE_HOCKEY, 0, "A", "B", "C", "D");
        // A wins 1-0 against B in regulation, and B wins 5-0 against C.
        play(g, "A", "B", scores(1, 0, 0), scores(0, 0, 0));
        play(g, "B", "C", scores(2, 2, 1), scores(0, 0, 0));
        // C and D are level at 1-1, and C wins in overtime: 2 points for C, 1 for D.
        play(g, "C", "D", overtime(1, 1), overtime(1, 0));
        assertEquals("[3, 3, 2, 1]", Arrays.toString(points(g, "A", "B", "C", "D")));
        IceHockeyStanding c = standing(g, "C");
        assertEquals(1, c.getWonOvertime().getTotal());
        // A beat B, so A leads B on head-to-head wins despite B's better goal difference
        assertEquals(List.of("A", "B", "C", "D"), ranking(g));
        // B's +4 (5 for, 1 against) now beats A's +1.
        chooseRules(g, 1, 2, 0);
        assertEquals(List.of("B", "A", "C", "D"), ranking(g));
    }

    /** Three level periods, then the overtime wheel. */
    private static Consumer<IStanding> overtime(int regular, int overtime) {
        // The regular goals go into the first period, and the other two periods stay 0.
        return s -> {
            scores(regular, 0, 0).accept(s);
            wheel(((IceHockeyStanding) s).getScoredOverTime(), overtime);
        };
    }

    @Test
    public void basketWinsThenPointsQuotientALossPointAndForfeitsTwentyNil() {
        Group g = group(TournamentType.BASKET, 0, "A", "B", "C");
        // The totals are 80-70, 90-60 and 75-74: A beats B, B beats C and C beats A, at two points
        // a win.
        play(g, "A", "B", scores(20, 20, 20, 20), scores(20, 20, 15, 15));
        play(g, "B", "C", scores(30, 20, 20, 20), scores(15, 15, 15, 15));
        Match ca = play(g, "C", "A", scores(20, 20, 20, 15), scores(20, 20, 20, 14));
        assertEquals("[2, 2, 2]", Arrays.toString(points(g, "A", "B", "C")));
        // all have one win: B 160:140, A 154:145, C 135:164
        assertEquals(List.of("B", "A", "C"), ranking(g));

        // Setting 1 gives every side one point for its loss.
        g.getStage().getTieBreaking().addRule(1);
        assertEquals("[3, 3, 3]", Arrays.toString(points(g, "A", "B", "C")));

        // Resets the C-A match so it can be entered again, this time as C's forfeit.
        ca.getScore().reset();
        play(g, "C", "A", scores(20, 20, 20, 15), scores(20, 20, 20, 14), "C");
        BasketStanding a = standing(g, "A");
        // The forfeit counts 20-0 for A whatever the wheel entries say, so A has 80 from the B
        // match plus 20.
        assertEquals(80 + 20, a.getScored().sumGames().getTotal());
        // a forfeit earns no loss point
        assertEquals("[4, 3, 1]", Arrays.toString(points(g, "A", "B", "C")));
        // A has 4 from two wins, B 3 from a win and a loss point, and C 1 from the played loss to
        // B only.
        assertEquals(List.of("A", "B", "C"), ranking(g));
    }

    @Test
    public void volleyThreeTwoOneZeroBySetMarginInBestOfFiveAndThree() {
        Group g = group(TournamentType.VOLLEY, 0, "A", "B", "C", "D");
        // In best of five, A's 3-0 against B and B's 3-1 against D earn 3 each; C's 3-2 against D
        // earns C 2 and D 1.
        play(g, "A", "B", scores(25, 25, 25), scores(20, 20, 20));
        play(g, "C", "D", scores(25, 20, 25, 20, 15), scores(20, 25, 20, 25, 10));
        play(g, "B", "D", scores(25, 25, 20, 25), scores(20, 20, 25, 20));
        assertEquals("[3, 3, 2, 1]", Arrays.toString(points(g, "A", "B", "C", "D")));
        VolleyStanding d = standing(g, "D");
        // D won two sets against C and one against B, and lost three in each of those matches.
        assertEquals(List.of(3, 6), List.of(d.getWonSets().getTotal(), d.getLossSets().getTotal()));

        Group three = group(TournamentType.VOLLEY, 1, "A", "B", "C");
        // A 2-1 B gives A 2 and B 1, and A 2-0 C gives A 3 and C 0, so A totals 5.
        play(three, "A", "B", scores(25, 20, 15), scores(20, 25, 10));
        play(three, "A", "C", scores(25, 25), scores(10, 10));
        assertEquals("[5, 1, 0]", Arrays.toString(points(three, "A", "B", "C")));
    }

    @Test
    public void tableTennisWinsBySetsThenQuotientsOrHeadToHead() {
        Group g = group(TournamentType.TABLE_TENNIS, 1, "A", "B", "C");
        // best of three: A wins on sets although B scores more points
        Match ab = play(g, "A", "B", scores(11, 2, 11), scores(9, 11, 9));
        // getPoints marks the winner's side: 1 when A won at home, 2 when A won away.
        assertEquals(ab.getHome().getName().equals("A") ? 1 : 2, ab.getScore().getPoints());
        play(g, "B", "C", scores(11, 11), scores(9, 9));
        // Every side wins once, so each has one point.
        play(g, "C", "A", scores(11, 11), scores(3, 3));
        assertEquals("[1, 1, 1]", Arrays.toString(points(g, "A", "B", "C")));
        TableTennisStanding a = standing(g, "A");
        // A won two sets against B, and lost one to B and two to C.
        assertEquals(List.of(2, 3), List.of(a.getWonSets().getTotal(), a.getLossSets().getTotal()));
        // set quotients: B 3/2, C 2/2, A 2/3
        chooseRules(g, 1);
        assertEquals(List.of("B", "C", "A"), ranking(g));
        // points quotients: C 40/28, B 51/42, A 30/51
        chooseRules(g, 2);
        assertEquals(List.of("C", "B", "A"), ranking(g));
        // head-to-head: the meeting decides each pair
        chooseRules(g, 3);
        // compareResults returns -1 when the first result ranks ahead and 1 when it ranks behind:
        // A beat B, and B beat C.
        ResultComparator byRules = BeanFactory.createGroupCalculator(TournamentType.TABLE_TENNIS, g);
        assertEquals(-1, byRules.compareResults(result(g, "A"), result(g, "B")));
        assertEquals(1, byRules.compareResults(result(g, "C"), result(g, "B")));
    }

    private static Result result(Group group, String name) {
        for (Result r : group.getResults()) {
            // Matches by participant name; a name not in the group fails the test.
            if (name.equals(r.getParticipant().getName())) {
                return r;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Each group's participants are taken as their toString texts in the current result order, and
     * an empty place prints as BYE.
     */
    private static List<List<String>> entrants(Stage stage) {
        List<List<String>> out = new ArrayList<>();
        for (Group group : stage.getGroups()) {
            List<String> names = new ArrayList<>();
            for (Result r : group.getResults()) {
                names.add(r.getParticipant().toString());
            }
            out.add(names);
        }
        return out;
    }

    /**
     * The new stage goes after the existing ones, with the given type, size and group count.
     */
    private static Stage addStage(Tournament t, StageType type, int participants, int groups) {
        Stage next = new Stage(t);
        next.setType(type);
        next.setNumberOfParticipants(participants);
        next.setGroupCount(groups);
        t.getStages().add(next);
        return next;
    }

    @Test
    public void qualifiersCrossTheGroupsSeedTheBracketAndUnfinishedPlacesStayEmpty() {
        // groups dealt in turn: [A, B] and [C, D], two qualify from each
        Tournament t = GroupStageScreens.tournament("Q", TournamentType.SOCCER, StageType.GROUP, 2, 2,
                "A", "C", "B", "D");
        Stage groups = t.getStages().get(0);
        groups.scheduleRoundRobin(GroupStageScreens.context());
        play(groups.getGroups().get(0), "A", "B", scores(2), scores(0));
        Match cd = play(groups.getGroups().get(1), "C", "D", scores(0), scores(1));
        // Two groups with two finalists each give 4 qualifiers.
        assertEquals(4, groups.getQualifierCount());

        // first of one group meets the second of the other
        Stage semis = addStage(t, StageType.PRELIMINARIES, 4, 2);
        // A and D won their groups, and B and C came second.
        semis.assignParticipants(groups);
        assertEquals(List.of(List.of("A", "C"), List.of("D", "B")), entrants(semis));
        Stage league = addStage(t, StageType.GROUP, 4, 1);
        // A single league takes the group winners in group order, then the runners-up.
        league.assignParticipants(groups);
        assertEquals(List.of(List.of("A", "C", "B", "D")), entrants(league));

        cd.getScore().reset();
        // With C-D unplayed, the second group's places stay empty and their opponents get a bye.
        semis.assignParticipants(groups);
        assertEquals(List.of(List.of("A", "BYE"), List.of("B", "BYE")), entrants(semis));

        // one group of four into a bracket of four: 1 v 4, 2 v 3
        Tournament one = GroupStageScreens.tournament("S", TournamentType.SOCCER, StageType.GROUP, 1, 4,
                "A", "B", "C", "D");
        Stage table = one.getStages().get(0);
        table.scheduleRoundRobin(GroupStageScreens.context());
        Group g = table.getGroups().get(0);
        play(g, "A", "B", scores(3), scores(0));
        play(g, "A", "C", scores(3), scores(0));
        play(g, "A", "D", scores(3), scores(0));
        play(g, "B", "C", scores(2), scores(0));
        play(g, "B", "D", scores(2), scores(0));
        play(g, "C", "D", scores(1), scores(0));
        Stage bracket = addStage(one, StageType.PRELIMINARIES, 4, 2);
        // A, B, C and D finish on 9, 6, 3 and 0 points in that order.
        bracket.assignParticipants(table);
        assertEquals(List.of(List.of("A", "D"), List.of("B", "C")), entrants(bracket));
    }
}
