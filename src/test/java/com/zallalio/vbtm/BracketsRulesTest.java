/*
 * Checks the model's bracket rules directly, without any screens: bye counts and bracket sizes,
 * how one or several groups are seeded into a knockout, and how knockout pairs resolve over legs
 * or a best-of series. Stages come from a small factory on a fresh soccer tournament and are
 * filled through BracketsScreens' entry and play helpers. Results are read back as participant
 * names, with every participant that is not normal shown as "bye".
 */
package com.zallalio.vbtm;

import static com.zallalio.vbtm.BracketsScreens.entry;
import static com.zallalio.vbtm.BracketsScreens.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Round;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.StageType;
import com.zallalio.vbtm.model.Tournament;
import com.zallalio.vbtm.model.TournamentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The bracket rules the knockout screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class BracketsRulesTest {

    /**
     * scheduleRoundRobin takes this application context to build the group rounds.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Uses the first stage a new Tournament holds. The sport is set before the stage is returned,
     * so every entry made on it gets a soccer standing, which play casts to.
     */
    private static Stage stage(StageType type, int participants) {
        Tournament t = new Tournament();
        t.setType(TournamentType.SOCCER);
        Stage s = t.getStages().get(0);
        s.setType(type);
        s.setNumberOfParticipants(participants);
        return s;
    }

    /**
     * Empty slots and byes both read as "bye", so one word covers any participant that is not
     * normal.
     */
    private static List<String> names(List<Result> results) {
        List<String> out = new ArrayList<>();
        for (Result r : results) {
            out.add(r.getParticipant().isNormal() ? r.getParticipant().getName() : "bye");
        }
        return out;
    }

    /** One played group of n ("e0" best): every match is won by the entry with the lower number. */
    private Stage playedGroup(int n, int finalists, boolean leaveOneOpen) {
        Stage s = stage(StageType.GROUP, n);
        s.setGroupCount(1);
        s.setNumberOfFinalists(finalists);
        for (int i = 0; i < n; i++) {
            s.getGroups().get(0).getResults().add(entry(s, "e" + i));
        }
        s.scheduleRoundRobin(context);
        for (Round r : s.getGroups().get(0).getRounds()) {
            for (Match m : r.getMatches()) {
                // Skips matches with a placeholder. With leaveOneOpen it also skips the e0–e1
                // match in either home order, so both of those entries keep one match unplayed.
                if (!m.hasPlaceholder() && !(leaveOneOpen && (m.getHome().getName() + m.getAway().getName()).matches("e0e1|e1e0"))) {
                    // The lower name wins. For example, e3 hosting e1 compares "e3" after "e1", so
                    // home is false and the score is 0-1. String order equals number order only up
                    // to e9, which covers the groups of eight used here.
                    boolean home = m.getHome().getName().compareTo(m.getAway().getName()) < 0;
                    play(m, home ? 1 : 0, home ? 0 : 1);
                }
            }
        }
        return s;
    }

    @Test
    public void byesPadTheBracketToAPowerOfTwo() {
        // Each case is {participants, byes, bracket size}. Byes fill up to the next power of two:
        // 5 participants need 3 byes for a bracket of 8, while 8 need none.
        int[][] cases = {{2, 0, 2}, {3, 1, 4}, {5, 3, 8}, {8, 0, 8}, {9, 7, 16}};
        for (int[] c : cases) {
            for (StageType type : new StageType[] {StageType.PRELIMINARIES, StageType.DOUBLE_ELIMINATION}) {
                Stage s = stage(type, c[0]);
                assertEquals(c[1], s.getByeCount());
                assertEquals(c[2], s.getBracketSize());
            }
        }
        // A group stage takes no byes, so its bracket size is just its participant count.
        assertEquals(0, stage(StageType.GROUP, 5).getByeCount());
        assertEquals(5, stage(StageType.GROUP, 5).getBracketSize());
    }

    @Test
    public void oneGroupIsSeededSoTopSeedsMeetLateAndTakeTheByes() {
        // Seeds pair 1-8, 3-6, 4-5 and 2-7 in this order, which puts e0 and e1 in opposite halves
        // so they can meet only in the final.
        assertEquals(List.of("e0", "e7", "e2", "e5", "e3", "e4", "e1", "e6"),
                names(playedGroup(8, 8, false).getQualifiedResults(stage(StageType.PRELIMINARIES, 8))));
        // Six qualifiers in a bracket of eight: the two best face the byes.
        assertEquals(List.of("e0", "bye", "e2", "e5", "e3", "e4", "e1", "bye"),
                names(playedGroup(6, 6, false).getQualifiedResults(stage(StageType.PRELIMINARIES, 6))));
        // Entries with an unplayed match do not qualify yet.
        assertEquals(List.of("bye", "bye", "e2"), names(playedGroup(4, 3, true).getRankedResults(false)));
    }

    @Test
    public void severalGroupsCrossWinnersWithRunnersUp() {
        // In the shared fixture every group match is already played, so A1 and B1 win their groups
        // and A2 and B2 finish second.
        Stage groups = BracketsScreens.groupsThenKnockout(context).getStages().get(0);
        Stage knockout = stage(StageType.PRELIMINARIES, 4);
        knockout.setGroupCount(2);
        // assignParticipants fills the knockout's two pairs from the group stage's qualifiers.
        knockout.assignParticipants(groups);
        List<String> pairs = new ArrayList<>();
        for (Group g : knockout.getGroups()) {
            pairs.addAll(names(g.getResults()));
        }
        assertEquals(List.of("A1", "B2", "B1", "A2"), pairs);
    }

    @Test
    public void knockoutPairsSendWinnersOnAndLosersDown() {
        Stage s = stage(StageType.DOUBLE_ELIMINATION, 4);
        s.setGroupCount(2);
        s.getGroups().get(0).getResults().add(entry(s, "a"));
        s.getGroups().get(0).getResults().add(entry(s, "b"));
        s.getGroups().get(1).getResults().add(entry(s, "c"));
        // The second pair holds c against Result.EMPTY, and the ranking below has c going through
        // without playing.
        s.getGroups().get(1).getResults().add(Result.EMPTY);
        // Legs: every pair plays headToHead matches, home alternating.
        s.setHeadToHead(2);
        s.buildHeadToHeadMatches();
        List<Match> legs = s.getGroups().get(0).getRounds().get(0).getMatches();
        assertEquals(2, legs.size());
        // The second leg swaps home and away, so b hosts it.
        assertTrue(legs.get(1).isReversedOf(legs.get(0)));
        play(legs.get(0), 2, 0);
        play(legs.get(1), 1, 0);
        // On aggregate a leads 2-1 (a won 2-0 at home, b won 1-0 at home), so a goes through and b
        // heads the losers' list.
        assertEquals(List.of("a", "c"), names(s.getRankedResults(false)));
        assertEquals("b", names(s.getRankedResults(true)).get(0));
        // Level on aggregate: nobody goes through yet.
        play(legs.get(1), 2, 0);
        // When b's home leg becomes 2-0 the aggregate is 2-2, so the pair's first final result is
        // the shared WAITING marker.
        assertSame(Result.WAITING, s.getGroups().get(0).getFinalResults()[0]);

        // Best of five: three games are built first.
        Stage series = stage(StageType.PRELIMINARIES, 2);
        series.setGroupCount(1);
        series.setHeadToHead(5);
        series.setHeadToHeadBestOf(true);
        series.getGroups().get(0).getResults().add(entry(series, "x"));
        series.getGroups().get(0).getResults().add(entry(series, "y"));
        series.buildHeadToHeadMatches();
        List<Match> games = series.getGroups().get(0).getRounds().get(0).getMatches();
        // Best of five needs three wins, so only three games are created at first.
        assertEquals(3, games.size());
        // x wins every game, whichever side hosts it, so three wins settle the series and x alone
        // goes through.
        for (Match m : games) {
            play(m, m.getHome().getName().equals("x") ? 1 : 0, m.getHome().getName().equals("x") ? 0 : 1);
        }
        assertEquals(List.of("x"), names(series.getRankedResults(false)));
    }
}
