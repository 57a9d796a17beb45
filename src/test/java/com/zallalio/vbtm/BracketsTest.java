/*
 * Plays whole tournaments through the screens under Robolectric: a league with hand-picked
 * fixtures, a knockout over two legs, a basketball best-of series with a bye, double elimination
 * up to the deciding final, group qualifiers seeded into a knockout, and random draws. Each test
 * creates or opens a tournament with BracketsScreens and plays every open match through the rounds
 * list with playAll, where a Scorer chooses the score for each match. It then checks the winner
 * line on the winner screen. The activity's current stage and tournament are read directly to
 * check what the screens built.
 */
package com.zallalio.vbtm;

import static com.zallalio.vbtm.BracketsScreens.await;
import static com.zallalio.vbtm.BracketsScreens.nextOpenMatch;
import static com.zallalio.vbtm.BracketsScreens.score;
import static com.zallalio.vbtm.BracketsScreens.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.zallalio.vbtm.activities.GenericActivity;
import com.zallalio.vbtm.fragments.GroupsFragment;
import com.zallalio.vbtm.fragments.PreliminariesFragment;
import com.zallalio.vbtm.fragments.PreliminariesFragment2;
import com.zallalio.vbtm.fragments.WinnerFragment;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Round;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.view.BracketsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Manual fixtures, knockout and double elimination through the screens. */
@RunWith(RobolectricTestRunner.class)
public class BracketsTest {

    /**
     * Spinner positions on the create screen and the stage editor: sport 0 is soccer and 1 is
     * basket; stage type 0 is group, 1 knockout and 2 double elimination.
     */
    private static final int SOCCER = 0, BASKET = 1;
    private static final int GROUP = 0, KNOCKOUT = 1, DOUBLE = 2;

    /**
     * True when any fragment held by the activity's support fragment manager is of the given type.
     */
    private static boolean showing(GenericActivity a, Class<?> type) {
        return a.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance);
    }

    private static List<String> rowTexts(ListView fixtures) {
        return AppRunner.texts(fixtures);
    }

    /** Taps a participant slot of a fixture row and picks the named participant in the chooser. */
    private static Dialog pick(ListView fixtures, int row, String... names) throws Exception {
        // Scrolls the row on screen, then taps its home slot to open the participant chooser.
        fixtures.setSelection(row);
        await(() -> fixtures.getFirstVisiblePosition() <= row && fixtures.getLastVisiblePosition() >= row);
        fixtures.getChildAt(row - fixtures.getFirstVisiblePosition()).findViewById(R.id.txtHome).performClick();
        Dialog chooser = shownDialog();
        ListView choices = chooser.findViewById(R.id.dialogList);
        for (String name : names) {
            // The chooser's adapter is searched again for each name because every pick changes the
            // list. If a name occurs twice, the later position wins, and null selects the dummy
            // entry offered for a bye.
            int position = -1;
            for (int i = 0; i < choices.getAdapter().getCount(); i++) {
                Participant p = (Participant) choices.getAdapter().getItem(i);
                if (name == null ? p.isDummy() : name.equals(p.getName())) {
                    position = i;
                }
            }
            choices.performItemClick(null, position, position);
        }
        return chooser;
    }

    @Test
    public void manualFixturesPickSwapResetWarnAndGoOn() throws Exception {
        GenericActivity a = BracketsScreens.newTournament("League", SOCCER);
        BracketsScreens.stage(a, GROUP, 4, 0, false);
        BracketsScreens.chooseLogos(a, false);
        await(() -> AppRunner.isShown(a, R.id.viewPager));
        ViewPager pager = a.findViewById(R.id.viewPager);
        ListView fixtures = pager.getChildAt(0).findViewById(R.id.lvRounds);
        // Four participants in one group give three rounds of two matches, which makes six rows.
        assertEquals(6, fixtures.getCount());

        // Round 1: the four picks fill the two waiting matches in turn; the chooser closes when empty.
        Dialog chooser = pick(fixtures, 0, "Cup", "Medal", "Shield", "Star");
        assertFalse(chooser.isShowing());
        await(() -> rowTexts(fixtures).size() >= 5);
        // The row texts start with the round header, then each match adds its home name and then
        // its away name.
        assertEquals(List.of("Round 1", "Cup", "Medal", "Shield", "Star"), rowTexts(fixtures).subList(0, 5));

        // Swap the first match.
        fixtures.getChildAt(0).findViewById(R.id.imageInvert).performClick();
        // After the swap Medal is at home and Cup away.
        await(() -> rowTexts(fixtures).get(1).equals("Medal"));
        assertEquals("Cup", rowTexts(fixtures).get(2));

        // Round 2: Cup against Medal again is refused with a warning, the slot stays waiting.
        chooser = pick(fixtures, 2, "Cup", "Medal");
        // Cup and Medal already met in round 1, so the warning names that round.
        assertEquals(a.getString(R.string.match_exists, "Round 1"), ShadowToast.getTextOfLatestToast());
        ListView choices = chooser.findViewById(R.id.dialogList);
        // Only Cup was placed, so three of the four participants are left to choose.
        assertEquals(3, choices.getAdapter().getCount());
        // Swapped, Cup waits away: Medal at home would repeat the pairing too, so the slot just picked is freed.
        fixtures.getChildAt(2 - fixtures.getFirstVisiblePosition()).findViewById(R.id.imageInvert).performClick();
        pick(fixtures, 2, "Medal");
        Match repeated = a.getStage().getGroups().get(0).getRounds().get(1).getMatches().get(0);
        // Cup stays away while the home slot is left waiting.
        assertTrue(repeated.getHome().isWaiting());
        assertEquals("Cup", repeated.getAway().getName());
        // Reset empties the round's first match again.
        chooser.findViewById(R.id.dialogButtonAction).performClick();
        // The chooser closes once the round's first match is emptied again.
        assertFalse(chooser.isShowing());

        // Next with waiting slots only warns.
        a.findViewById(R.id.btNext).performClick();
        // Next with any slot still waiting shows this warning and stays on the fixtures.
        assertEquals(a.getString(R.string.schedule_not_provided), ShadowToast.getTextOfLatestToast());

        // Round 1 ended Medal–Cup and Shield–Star. These picks add Cup–Shield and Medal–Star in
        // round 2 and Cup–Star and Medal–Shield in round 3, so each of the six pairs meets exactly
        // once.
        pick(fixtures, 2, "Cup", "Shield", "Medal", "Star");
        pick(fixtures, 4, "Cup", "Star", "Medal", "Shield");
        a.findViewById(R.id.btNext).performClick();
        await(() -> showing(a, GroupsFragment.class));
        Group group = a.getStage().getGroups().get(0);
        assertEquals(3, group.getRounds().size());
        // The group stage keeps the hand-picked pairings in their home and away order.
        assertEquals("Cup - Shield", pairing(group.getRounds().get(1).getMatches().get(0)));
        assertEquals("Medal - Star", pairing(group.getRounds().get(1).getMatches().get(1)));
    }

    private static String pairing(Match m) {
        return m.getHome().getName() + " - " + m.getAway().getName();
    }

    /** Plays every open match of the rounds list until none is left; the scorer gives home and away goals. */
    private interface Scorer {
        /**
         * Called once for each open match before its dialog opens; it returns {home score, away
         * score}.
         */
        int[] score(Match match);
    }

    private static int playAll(ListView rounds, Scorer scorer) throws Exception {
        int played = 0;
        // The list is scanned again after every result because a decided match can add matches,
        // such as the next round or another game in a series. The loop stops when nothing is open.
        for (int pos = nextOpenMatch(rounds); pos >= 0; pos = nextOpenMatch(rounds)) {
            Match m = (Match) rounds.getItemAtPosition(pos);
            int[] goals = scorer.score(m);
            score(rounds, pos, goals[0], goals[1]);
            // Waits until the match is decided before the next scan, so the same row is not scored
            // twice.
            await(() -> m.getScore().isDecided());
            played++;
        }
        return played;
    }

    private static String winnerText(GenericActivity a) throws Exception {
        // Next after the last stage leads to the winner screen.
        a.findViewById(R.id.btNext).performClick();
        await(() -> showing(a, WinnerFragment.class));
        // Gathers every visible text under the content view and keeps the first that contains "
        // wins ", or "" if none does.
        return AppRunner.texts(a.findViewById(android.R.id.content)).stream()
                .filter(t -> t.contains(" wins ")).findFirst().orElse("");
    }

    @Test
    public void knockoutWithLegsRunsToTheWinner() throws Exception {
        GenericActivity a = BracketsScreens.newTournament("Cup", SOCCER);
        // Head-to-head item 1 gives two matches per pair, which the assertion below reads back.
        BracketsScreens.stage(a, KNOCKOUT, 4, 1, false);
        BracketsScreens.chooseLogos(a, true);
        await(() -> showing(a, PreliminariesFragment.class) && AppRunner.isShown(a, R.id.bracketsView));
        assertEquals(2, a.getStage().getHeadToHead());

        // The bracket view draws the semifinal and final columns.
        BracketsView brackets = a.findViewById(R.id.bracketsView);
        // Draws into an offscreen bitmap of the view's own size, and renderBitmap is then expected
        // to give a picture wider than it is tall.
        brackets.draw(new android.graphics.Canvas(Bitmap.createBitmap(brackets.getWidth(), brackets.getHeight(),
                Bitmap.Config.ARGB_8888)));
        Bitmap picture = brackets.renderBitmap();
        assertTrue(picture.getWidth() > picture.getHeight());

        ListView rounds = BracketsScreens.rounds(a);
        // Four participants give a semifinals section and then a finals section.
        assertEquals(List.of(a.getString(R.string.semifinals), a.getString(R.string.finals)), sectionTitles(rounds));
        // Two legs per pair: first legs 3-0, return legs 1-0, so each first-leg host goes through 3-1.
        List<Match> firstLegs = new ArrayList<>();
        // A match that is not a last match is a first leg: it is recorded and its host wins 3-0.
        // Each return leg, hosted by the other side, ends 1-0.
        playAll(rounds, m -> m.isLastMatch() ? new int[] {1, 0} : record(firstLegs, m, new int[] {3, 0}));
        // Two semifinal pairs and the final make three first legs, which is six matches in all.
        assertEquals(6, firstLegs.size() * 2);
        // The final's first leg is recorded last, and its host wins the final 3-1 on aggregate.
        Match finalLeg = firstLegs.get(firstLegs.size() - 1);
        assertEquals(a.getString(R.string.tournament_winner, finalLeg.getHome().getName(), "Cup") , winnerText(a));
    }

    private static int[] record(List<Match> list, Match m, int[] goals) {
        list.add(m);
        return goals;
    }

    private static List<String> sectionTitles(ListView rounds) {
        List<String> titles = new ArrayList<>();
        for (Object title : ((android.widget.SectionIndexer) rounds.getAdapter()).getSections()) {
            titles.add(title.toString());
        }
        return titles;
    }

    @Test
    public void bestOfSeriesWithAByeIsDecidedByWins() throws Exception {
        GenericActivity a = BracketsScreens.newTournament("Hoops", BASKET);
        // Three participants in a knockout, with head-to-head item 1 and best-of ticked. Three
        // entries fill a bracket of four with one bye.
        BracketsScreens.stage(a, KNOCKOUT, 3, 1, true);
        BracketsScreens.chooseLogos(a, false);
        await(() -> AppRunner.isShown(a, R.id.viewPager));
        ViewPager pager = a.findViewById(R.id.viewPager);
        ListView fixtures = pager.getChildAt(0).findViewById(R.id.lvRounds);
        List<String> names = new ArrayList<>();
        for (Group g : a.getStage().getGroups()) {
            for (Result r : g.getResults()) {
                if (r.getParticipant().isNormal()) {
                    names.add(r.getParticipant().getName());
                }
            }
        }
        assertEquals(3, names.size());
        assertEquals(1, a.getStage().getByeCount());
        // The bye is offered in the chooser like a participant.
        names.add(1, null);
        // With null at index 1, the first named participant meets the bye and the other two form
        // the playable pair.
        pick(fixtures, 0, names.toArray(new String[0]));
        a.findViewById(R.id.btNext).performClick();
        await(() -> showing(a, PreliminariesFragment.class));
        ListView rounds = BracketsScreens.rounds(a);

        // Best of 3: two games are scheduled; 1-1 brings the third.
        Match game1 = (Match) rounds.getItemAtPosition(nextOpenMatch(rounds));
        Round semi = game1.getRound();
        // findRelatedMatches returns the games of the same pair; two exist at first.
        assertEquals(2, semi.findRelatedMatches(game1).size());
        score(rounds, nextOpenMatch(rounds), 30, 20);
        // Home alternates between games, so 30-20 to the home side twice leaves the series at 1-1.
        score(rounds, nextOpenMatch(rounds), 30, 20);
        await(() -> semi.findRelatedMatches(game1).size() == 3);
        // The third game is again hosted by game1's home side, which wins 30-20 and takes the
        // series 2-1.
        score(rounds, nextOpenMatch(rounds), 30, 20);
        Participant finalist = game1.getHome();

        // The final: the semifinal winner meets the participant who had the bye; 2-0 ends it.
        int first = nextOpenMatch(rounds);
        Match final1 = (Match) rounds.getItemAtPosition(first);
        assertTrue(final1.getHome().equals(finalist) || final1.getAway().equals(finalist));
        // The final belongs to a later stage than the activity's current stage.
        assertFalse(final1.getRound().getGroup().getStage() == a.getStage());
        Participant champion = final1.getHome();
        score(rounds, first, 30, 20);
        // The second game of the final has home and away swapped, so 20-30 is a second win for
        // final1's home side, and 2-0 ends the series.
        score(rounds, nextOpenMatch(rounds), 20, 30);
        await(() -> nextOpenMatch(rounds) == -1);
        // No third game is added once one side reaches two wins.
        assertEquals(2, final1.getRound().findRelatedMatches(final1).size());
        assertEquals(a.getString(R.string.tournament_winner, champion.getName(), "Hoops"), winnerText(a));
    }

    @Test
    public void doubleEliminationGoesToTheDecidingFinal() throws Exception {
        GenericActivity a = BracketsScreens.newTournament("Double", SOCCER);
        BracketsScreens.stage(a, DOUBLE, 4, 0, false);
        BracketsScreens.chooseLogos(a, true);
        // Double elimination of four builds six stages before any match is played.
        await(() -> showing(a, PreliminariesFragment2.class));
        List<Stage> stages = a.getTournament().getStages();
        assertEquals(6, stages.size());
        ListView rounds = BracketsScreens.rounds(a);
        // The tournament's fourth stage is the grand final here.
        Stage grandFinal = stages.get(3);
        List<Participant> losers = new ArrayList<>();
        // Home sides win, except the grand final, which the lower-bracket winner takes.
        playAll(rounds, m -> {
            Stage stage = m.getRound().getGroup().getStage();
            if (stage == a.getStage()) {
                losers.add(m.getAway());
            }
            return stage == grandFinal ? new int[] {0, 1} : new int[] {2, 1};
        });
        // Both first-round losers met in the lower bracket.
        assertTrue(stages.get(4).getGroups().get(0).getResults().containsAll(
                List.of(new Result(losers.get(0)), new Result(losers.get(1)))));
        // The lower-bracket side winning the grand final adds a seventh stage, an extra decider.
        assertEquals(7, stages.size());
        Stage decider = stages.get(6);
        assertTrue(decider.isExtra());
        // The grand final's first result is the upper-bracket winner, who hosts the decider. The
        // scorer's default 2-1 home win then makes them champion.
        Participant upperWinner = grandFinal.getGroups().get(0).getResults().get(0).getParticipant();
        assertEquals(upperWinner, decider.getGroups().get(0).getRounds().get(0).getMatches().get(0).getHome());
        assertEquals(a.getString(R.string.tournament_winner, upperWinner.getName(), "Double"), winnerText(a));
    }

    @Test
    public void groupQualifiersAreSeededIntoTheKnockout() throws Exception {
        // Opens the tournament built by code, whose groups are all played, through the My
        // tournaments list.
        GenericActivity a = BracketsScreens.open(
                BracketsScreens.groupsThenKnockout(org.robolectric.RuntimeEnvironment.getApplication()));
        await(() -> showing(a, GroupsFragment.class));
        a.findViewById(R.id.btNext).performClick();
        // Next from the groups asks whether to draw the knockout at random, and the seeded entries
        // are already in the stage before the question is answered.
        Dialog question = shownDialog();
        // Group winners meet the other group's runner-up, unless the draw is made at random.
        List<String> seeded = entries(a.getStage());
        assertEquals(List.of("A1", "B2", "B1", "A2"), seeded);
        // Yes draws at random, so only the set of first-round names can be compared with the
        // seeding.
        question.findViewById(R.id.dialogButtonPositive).performClick();
        await(() -> showing(a, PreliminariesFragment.class));
        assertEquals(new HashSet<>(seeded), new HashSet<>(firstRound(a.getStage())));
        ListView rounds = BracketsScreens.rounds(a);
        List<Match> played = new ArrayList<>();
        // Two semifinals and a final, one match each, make three matches. Every home side wins
        // 1-0, so the host of the final, recorded third, is the champion.
        assertEquals(3, playAll(rounds, m -> record(played, m, new int[] {1, 0})));
        String champion = played.get(2).getHome().getName();
        assertEquals(a.getString(R.string.tournament_winner, champion, "Groups"), winnerText(a));
    }

    @Test
    public void yesDrawsKnockoutAndDoubleEliminationAtRandom() throws Exception {
        for (int type : new int[] {KNOCKOUT, DOUBLE}) {
            boolean reordered = false;
            // A random draw may keep the ticked order, so up to five tournaments are tried for
            // each type until one comes out differently.
            for (int tries = 0; tries < 5 && !reordered; tries++) {
                GenericActivity a = BracketsScreens.newTournament("Draw " + type + tries, SOCCER);
                BracketsScreens.stage(a, type, 4, 0, false);
                ListView teams = a.findViewById(R.id.lvTeams);
                teams.performItemClick(teams.getChildAt(1), 1, 1);
                await(() -> AppRunner.isShown(a, R.id.btSelectAll) && teams.getChildCount() == 4);
                // Ticks rows 2, 0, 3 and 1 in that order; the stage's entries are read in the
                // order the stage holds them before the draw.
                for (int row : new int[] {2, 0, 3, 1}) {
                    teams.getChildAt(row).findViewById(R.id.check).performClick();
                }
                await(() -> a.findViewById(R.id.btNext).isEnabled());
                a.findViewById(R.id.btNext).performClick();
                Dialog question = shownDialog();
                List<String> ticked = entries(a.getStage());
                question.findViewById(R.id.dialogButtonPositive).performClick();
                await(() -> showing(a, type == KNOCKOUT ? PreliminariesFragment.class : PreliminariesFragment2.class));
                // Every ticked participant plays once in the first round.
                List<String> drawn = firstRound(a.getStage());
                assertEquals(4, drawn.size());
                assertEquals(new HashSet<>(ticked), new HashSet<>(drawn));
                // A different first-round order shows the draw reordered the entries; a single try
                // with a different order is enough.
                reordered = !drawn.equals(ticked);
            }
            assertTrue(reordered);
        }
    }

    /** The participants of a knockout stage's pairs, in bracket order. */
    private static List<String> entries(Stage stage) {
        // Walks each pair's group results in turn, byes included.
        List<String> names = new ArrayList<>();
        for (Group g : stage.getGroups()) {
            for (Result r : g.getResults()) {
                names.add(r.getParticipant().getName());
            }
        }
        return names;
    }

    /** Who plays the first match of each pair, in bracket order. */
    private static List<String> firstRound(Stage stage) {
        List<String> names = new ArrayList<>();
        for (Group g : stage.getGroups()) {
            // Only the first match of each pair counts, home then away.
            Match m = g.getRounds().get(0).getMatches().get(0);
            names.add(m.getHome().getName());
            names.add(m.getAway().getName());
        }
        return names;
    }
}
