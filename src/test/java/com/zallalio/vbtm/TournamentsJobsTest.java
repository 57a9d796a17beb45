/*
 * Drives the tournament list screens end to end under Robolectric. Each test starts a fresh
 * process and seeds tournaments through the TournamentsScreens helpers or TournamentDao. It then
 * opens a list from the lobby, clicks through the screens, waits for the expected fragment and
 * checks both what is shown and what is stored. The boolean passed to storeGroupTournament, stored
 * and the DAO calls keeps challenges (true) apart from tournaments (false), and each list shows
 * only its own kind. AppRunner.runUntil with a condition that is never true just lets the given
 * time pass.
 */
package com.zallalio.vbtm;

import static com.zallalio.vbtm.TournamentsScreens.click;
import static com.zallalio.vbtm.TournamentsScreens.current;
import static com.zallalio.vbtm.TournamentsScreens.names;
import static com.zallalio.vbtm.TournamentsScreens.pressDialogButton;
import static com.zallalio.vbtm.TournamentsScreens.row;
import static com.zallalio.vbtm.TournamentsScreens.storeGroupTournament;
import static com.zallalio.vbtm.TournamentsScreens.stored;
import static com.zallalio.vbtm.TournamentsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.vbtm.database.TournamentDao;
import com.zallalio.vbtm.fragments.ChooseTeamsFragment;
import com.zallalio.vbtm.fragments.GroupsFragment;
import com.zallalio.vbtm.fragments.MyTournamentsFragment;
import com.zallalio.vbtm.fragments.StageEditorFragment;
import com.zallalio.vbtm.fragments.TournamentEditorFragment;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.StageType;
import com.zallalio.vbtm.model.Tournament;
import com.zallalio.vbtm.model.TournamentType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The local tournaments list and the create, open, edit, duplicate and delete paths. */
@RunWith(RobolectricTestRunner.class)
public class TournamentsJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test begins in a new process from AppRunner rather than
        // in the state the previous test left.
        AppRunner.newProcess();
    }

    /**
     * Opens the lobby and taps the given button, which here is btMyTournaments or btMyChallenges.
     * The test fails unless MyTournamentsFragment appears. Both lists use that fragment and differ
     * only in their title and rows.
     */
    private Activity openList(int button) throws Exception {
        Activity activity = AppRunner.startToLobby();
        click(activity, button);
        assertTrue(waitFor(activity, MyTournamentsFragment.class));
        return activity;
    }

    private static ListView list(Activity activity) {
        // The list view that both list screens fill; names() reads its rows in display order.
        return (ListView) activity.findViewById(R.id.lvTournaments);
    }

    /** My tournaments lists the stored tournaments newest first; My challenges lists only the challenges. */
    @Test
    public void listsStoredTournamentsNewestFirst() throws Exception {
        storeGroupTournament("Alpha", TournamentType.SOCCER, false, "A", "B");
        // The condition is never true, so the full 250 pass. This makes Alpha stored measurably
        // earlier than Bravo, so the newest-first order Bravo, Alpha does not hang on equal store
        // times.
        AppRunner.runUntil(() -> false, 250);
        storeGroupTournament("Bravo", TournamentType.BASKET, false, "A", "B");
        storeGroupTournament("Duel", TournamentType.TABLE_TENNIS, true, "A", "B");
        Activity activity = openList(R.id.btMyTournaments);
        assertEquals(activity.getString(R.string.my_tournaments), TournamentsScreens.text(activity, R.id.lblTitle));
        // Duel was stored with the challenge flag set, so it is left out here even though it is
        // the newest.
        assertEquals(Arrays.asList("Bravo", "Alpha"), names(list(activity)));

        activity.onBackPressed();
        // Back returns to the lobby, but the challenges button may not be shown at once, so the
        // test waits up to 30000 for it.
        AppRunner.runUntil(() -> AppRunner.isShown(activity, R.id.btMyChallenges), 30000);
        click(activity, R.id.btMyChallenges);
        assertTrue(waitFor(activity, MyTournamentsFragment.class));
        assertEquals(activity.getString(R.string.my_challenges), TournamentsScreens.text(activity, R.id.lblTitle));
        assertEquals(Arrays.asList("Duel"), names(list(activity)));
    }

    /** A new volleyball tournament of four in one group is made through the editors, drawn at random and stored. */
    @Test
    public void createsTournamentThroughEditorsToGroupStage() throws Exception {
        Activity activity = openList(R.id.btMyTournaments);
        // Five participants are offered for a stage of four, so Select all has more than it needs.
        TournamentsScreens.addParticipants("Ants", "Bees", "Cats", "Dogs", "Eels");
        click(activity, R.id.btInsert);
        assertTrue(waitFor(activity, TournamentEditorFragment.class));
        ((EditText) activity.findViewById(R.id.txtTournamentName)).setText("Summer cup");
        // the name field lies on the screen from its left
        int[] at = new int[2];
        activity.findViewById(R.id.txtTournamentName).getLocationOnScreen(at);
        assertTrue("x=" + at[0], at[0] >= 0 && at[0] + activity.findViewById(R.id.txtTournamentName).getWidth()
                <= activity.getWindow().getDecorView().getWidth());
        ((Spinner) activity.findViewById(R.id.cmbTournamentType)).setSelection(TournamentType.VOLLEY.ordinal());
        click(activity, R.id.btNext);
        assertTrue(waitFor(activity, StageEditorFragment.class));
        ((AbstractWheel) activity.findViewById(R.id.txtNumberOfParticipants)).setCurrentItem(4 - 2);
        click(activity, R.id.btNext);
        assertTrue(waitFor(activity, ChooseTeamsFragment.class));
        TournamentsScreens.tapRow((ListView) activity.findViewById(R.id.lvTeams), "My participants");
        click(activity, R.id.btSelectAll);
        // After Select all, the title's count argument is 0.
        assertEquals(activity.getString(R.string.choose_participants, 0), TournamentsScreens.text(activity, R.id.lblTitle));
        click(activity, R.id.btNext);
        // Next asks for confirmation, and the positive button leads on to the drawn group stage.
        pressDialogButton(R.id.dialogButtonPositive);
        assertTrue(waitFor(activity, GroupsFragment.class));
        assertEquals("Summer cup", TournamentsScreens.text(activity, R.id.lblTitle));

        // Back at the list, the drawn tournament is stored and listed.
        TournamentsScreens.backTo(activity, MyTournamentsFragment.class);
        // The list refills after going back, so the check waits for its single row before reading
        // names.
        AppRunner.runUntil(() -> list(activity).getChildCount() == 1, 30000);
        assertEquals(Arrays.asList("Summer cup"), names(list(activity)));
        Tournament saved = stored("Summer cup", false);
        assertEquals(TournamentType.VOLLEY, saved.getType());
        Group group = saved.getStages().get(0).getGroups().get(0);
        assertEquals(4, group.getResults().size());
        // Four participants in one group with one leg give 4 - 1 = 3 rounds, each with two
        // matches.
        assertEquals(3, group.getRounds().size());
        assertTrue(saved.getStages().get(0).isComplete());
    }

    /** As a challenge: My challenges → create goes in quick mode (one group of two) to the teams, then the stage. */
    @Test
    public void createsChallengeInQuickMode() throws Exception {
        // Challenges skip the stage editor: Next on the tournament editor goes straight to
        // choosing teams, and the stage is one group of two.
        Activity activity = openList(R.id.btMyChallenges);
        TournamentsScreens.addParticipants("Ants", "Bees");
        click(activity, R.id.btInsert);
        assertTrue(waitFor(activity, TournamentEditorFragment.class));
        ((EditText) activity.findViewById(R.id.txtTournamentName)).setText("Duel");
        click(activity, R.id.btNext);
        assertTrue(waitFor(activity, ChooseTeamsFragment.class));
        TournamentsScreens.tapRow((ListView) activity.findViewById(R.id.lvTeams), "My participants");
        click(activity, R.id.btSelectAll);
        click(activity, R.id.btNext);
        pressDialogButton(R.id.dialogButtonPositive);
        assertTrue(waitFor(activity, GroupsFragment.class));
        assertEquals("Duel", TournamentsScreens.text(activity, R.id.lblTitle));

        TournamentsScreens.backTo(activity, MyTournamentsFragment.class);
        AppRunner.runUntil(() -> list(activity).getChildCount() == 1, 30000);
        assertEquals(Arrays.asList("Duel"), names(list(activity)));
        Group group = stored("Duel", true).getStages().get(0).getGroups().get(0);
        assertEquals(2, group.getResults().size());
        // The challenge is stored only under the challenge flag; looking it up as a tournament
        // finds nothing.
        assertNull(TournamentDao.getTournamentData("Duel", false));
    }

    /** Tapping a stored tournament opens its group stage. */
    @Test
    public void opensStoredTournamentAtItsStage() throws Exception {
        storeGroupTournament("Spring league", TournamentType.ICE_HOCKEY, false, "Oaks", "Elms", "Pines");
        Activity activity = openList(R.id.btMyTournaments);
        TournamentsScreens.tapRow(list(activity), "Spring league");
        assertTrue(waitFor(activity, GroupsFragment.class));
        assertEquals("Spring league", TournamentsScreens.text(activity, R.id.lblTitle));
        // The group stage view must show every participant's name somewhere in its text.
        List<String> texts = AppRunner.texts(current(activity).getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Oaks", "Elms", "Pines")));
    }

    /** Editing renames the tournament, changes its icon and leads on to its stage, whose change is stored. */
    @Test
    public void editsNameIconAndStage() throws Exception {
        // A tournament with a name and a sport but no drawn stage, stored straight through the
        // DAO, so the list has a row to edit.
        Tournament draft = new Tournament();
        draft.setName("Draft");
        draft.setType(TournamentType.SOCCER);
        TournamentDao.insertTournament("Draft", false, null, draft.toBytes());
        // Two tournament logos are added under the tournaments/ prefix, so the icon grid has Medal
        // to pick.
        TournamentsScreens.addLogo("tournaments/", "Cup");
        TournamentsScreens.addLogo("tournaments/", "Medal");
        Activity activity = openList(R.id.btMyTournaments);
        row(list(activity), "Draft").findViewById(R.id.btEdit).performClick();
        assertTrue(waitFor(activity, TournamentEditorFragment.class));
        assertEquals(activity.getString(R.string.edit_tournament, "Draft"), TournamentsScreens.text(activity, R.id.lblTitle));
        ((EditText) activity.findViewById(R.id.txtTournamentName)).setText("Autumn cup");
        TournamentsScreens.clickText(activity.findViewById(R.id.gvTournamentIcon), "Medal");
        click(activity, R.id.btNext);
        assertTrue(waitFor(activity, StageEditorFragment.class));
        // Next on the editor already stores the rename: the old name is gone and the tournament is
        // found under the new one, with the chosen icon.
        assertFalse(TournamentDao.tournamentExists("Draft", false));
        Tournament saved = stored("Autumn cup", false);
        assertEquals("Medal", saved.getIcon().getLabel());

        ((Spinner) activity.findViewById(R.id.cmbStageType)).setSelection(StageType.PRELIMINARIES.ordinal());
        // Lets the stage type change take effect before the participant wheel is set, since the
        // type decides what the editor offers.
        AppRunner.runUntil(() -> false, 250);
        ((AbstractWheel) activity.findViewById(R.id.txtNumberOfParticipants)).setCurrentItem(8 - 2);
        click(activity, R.id.btNext);
        assertTrue(waitFor(activity, ChooseTeamsFragment.class));
        // The choose-teams title carries the stage's size, 8 here.
        assertEquals(activity.getString(R.string.choose_participants, 8), TournamentsScreens.text(activity, R.id.lblTitle));
        TournamentsScreens.backTo(activity, MyTournamentsFragment.class);
        // The full 1000 pass after going back before the stored tournament is read again for its
        // first stage's type and size.
        AppRunner.runUntil(() -> false, 1000);
        saved = stored("Autumn cup", false);
        assertEquals(StageType.PRELIMINARIES, saved.getStages().get(0).getType());
        assertEquals(8, saved.getStages().get(0).getNumberOfParticipants());
    }

    /** The copy button stores "Copy 1 of …" and puts it on top of the list. */
    @Test
    public void duplicatesTournament() throws Exception {
        storeGroupTournament("Summer cup", TournamentType.SOCCER, false, "Oaks", "Elms");
        Activity activity = openList(R.id.btMyTournaments);
        // The clone button of a row stores a copy at once, without a dialog.
        row(list(activity), "Summer cup").findViewById(R.id.btClone).performClick();
        AppRunner.runUntil(() -> list(activity).getChildCount() == 2, 30000);
        // The copy comes first as the newest row, named "Copy 1 of" the original because no copy
        // exists yet.
        assertEquals(Arrays.asList("Copy 1 of Summer cup", "Summer cup"), names(list(activity)));
        Tournament copy = stored("Copy 1 of Summer cup", false);
        // The copy keeps the original's group with its two results.
        assertEquals(2, copy.getStages().get(0).getGroups().get(0).getResults().size());
    }

    /** Delete asks first; Yes removes the row and the stored tournament, Cancel keeps it. */
    @Test
    public void deletesTournamentAfterConfirm() throws Exception {
        storeGroupTournament("Keep", TournamentType.SOCCER, false, "Oaks", "Elms");
        storeGroupTournament("Drop", TournamentType.SOCCER, false, "Oaks", "Elms");
        Activity activity = openList(R.id.btMyTournaments);
        row(list(activity), "Keep").findViewById(R.id.btDelete).performClick();
        // The confirmation dialog names the tournament that is about to go.
        assertTrue(AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.tournament_delete, "Keep")));
        // The negative button cancels, so Keep must survive; the delete itself uses the dialog's
        // action button, not its positive one.
        pressDialogButton(R.id.dialogButtonNegative);
        row(list(activity), "Drop").findViewById(R.id.btDelete).performClick();
        pressDialogButton(R.id.dialogButtonAction);
        // Waits for the list to drop to one row before checking both the screen and the store.
        AppRunner.runUntil(() -> list(activity).getChildCount() == 1, 30000);
        assertEquals(Arrays.asList("Keep"), names(list(activity)));
        assertFalse(TournamentDao.tournamentExists("Drop", false));
        assertNull(TournamentDao.getTournamentData("Drop", false));
        assertTrue(TournamentDao.tournamentExists("Keep", false));
    }
}
