/*
 * Robolectric tests that drive the group stage screen opened from the lobby. Each test builds a
 * tournament with GroupStageScreens, draws its round robin before the screen opens, and then works
 * through the screen's own controls. The first enters a result through the score dialog, checks
 * the standings, and checks the winner text. The second lets Next fill an added second stage with
 * the group winners. The third saves a round note, then presses Next and Finish, and reads the
 * stored tournament back.
 */
package com.zallalio.vbtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.zallalio.utils.OptionsDialog;
import com.zallalio.vbtm.dialog.InputDialog;
import com.zallalio.vbtm.database.TournamentDao;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.StageType;
import com.zallalio.vbtm.model.Tournament;
import com.zallalio.vbtm.model.TournamentType;
import com.zallalio.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The group stage screen, results through the sport's score dialog, Next and Finish. */
@RunWith(RobolectricTestRunner.class)
public class GroupStageTest {

    @Test
    public void resultThroughSoccerDialogRanksTheWinnerAndNextShowsHim() throws Exception {
        Tournament t = GroupStageScreens.tournament("Cup", TournamentType.SOCCER, StageType.GROUP, 1, 1,
                "Alpha", "Beta");
        t.getStages().get(0).scheduleRoundRobin(GroupStageScreens.context());
        Activity activity = GroupStageScreens.openFromLobby(t);

        // Switch View toggles between the standings page (lvGroups) and the rounds page
        // (lvRounds). It is pressed here to reach the rounds and again later to return to the
        // standings.
        activity.findViewById(R.id.btSwitchView).performClick();
        // The condition is true at once, so this call serves only for whatever AppRunner does
        // while waiting, not to wait for a state.
        AppRunner.runUntil(() -> true, 500);
        ListView rounds = GroupStageScreens.currentPage(activity).findViewById(R.id.lvRounds);
        // The first match is read before the result is entered, so its home and away names can be
        // matched against the standings afterwards. Which team is home is not fixed by the test.
        Match match = (Match) rounds.getAdapter().getItem(0);
        OptionsDialog dialog = GroupStageScreens.openMatch(activity, 0);
        // The first wheel gets 2 and the second gets 1. The test treats getHome as the winner, so
        // it expects the first wheel to score for the home side.
        GroupStageScreens.setWheels(dialog, 2, 1);
        GroupStageScreens.press(dialog, R.id.dialogButtonPositive);

        activity.findViewById(R.id.btSwitchView).performClick();
        AppRunner.runUntil(() -> true, 500);
        List<String> table = AppRunner.texts(GroupStageScreens.currentPage(activity).findViewById(R.id.lvGroups));
        String winner = match.getHome().getName();
        String loser = match.getAway().getName();
        // Pts P W D L GF GA GD
        int w = table.indexOf(winner);
        int l = table.indexOf(loser);
        assertTrue(table.toString(), w >= 0 && w < l);
        assertEquals(table.toString(), List.of("3", "1", "1", "0", "0", "2", "1", "1"), table.subList(w + 1, w + 9));
        assertEquals(table.toString(), List.of("0", "1", "0", "0", "1", "1", "2", "-1"), table.subList(l + 1, l + 9));
        assertTrue(GroupStageScreens.standingsFit(activity));

        // With only one stage, Next ends the tournament. The test waits for the Finish button,
        // which belongs to the winner screen.
        activity.findViewById(R.id.btNext).performClick();
        AppRunner.runUntil(() -> AppRunner.isShown(activity, R.id.btFinish), 30000);
        // The tournament_winner string is formatted with the winner's name first and the
        // tournament name second.
        assertEquals(activity.getString(R.string.tournament_winner, winner, "Cup"),
                ((TextView) activity.findViewById(R.id.lblWinner)).getText().toString());
        // the winner's text shows whole on the screen: its lines fit in its view, which is not cut off
        TextView label = activity.findViewById(R.id.lblWinner);
        // getGlobalVisibleRect returns true with a rect of full height only if no parent clips the
        // label.
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(label.getGlobalVisibleRect(shown) && shown.height() == label.getHeight());
        // The text layout's height plus the top and bottom padding must fit inside the view, so no
        // line of the winner text is cut off.
        assertTrue(label.getLayout().getHeight() + label.getTotalPaddingTop() + label.getTotalPaddingBottom()
                <= label.getHeight());
    }

    @Test
    public void nextWithTwoQualifiersDrawsTheFollowingStage() throws Exception {
        Tournament t = GroupStageScreens.tournament("Two", TournamentType.TABLE_TENNIS, StageType.GROUP, 2, 1,
                "Alpha", "Gamma", "Beta", "Delta");
        Stage groups = t.getStages().get(0);
        groups.scheduleRoundRobin(GroupStageScreens.context());
        // Alpha beats Beta 11–5 in all three sets in group 0, and Delta beats Gamma 11–5 in all
        // three sets in group 1. This makes Alpha and Delta the group winners.
        GroupStageScreens.play(groups.getGroups().get(0), "Alpha", "Beta", GroupStageScreens.scores(11, 11, 11),
                GroupStageScreens.scores(5, 5, 5));
        GroupStageScreens.play(groups.getGroups().get(1), "Gamma", "Delta", GroupStageScreens.scores(5, 5, 5),
                GroupStageScreens.scores(11, 11, 11));
        // A second stage of two participants in one group is appended by hand, so Next has a
        // following stage to fill. With two groups, one winner from each fills its two places.
        Stage final_ = new Stage(t);
        final_.setNumberOfParticipants(2);
        final_.setGroupCount(1);
        t.getStages().add(final_);
        Activity activity = GroupStageScreens.openFromLobby(t);

        activity.findViewById(R.id.btNext).performClick();
        // Next first shows a dialog. The test waits for it to be showing, then confirms with the
        // positive button.
        AppRunner.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(),
                30000);
        GroupStageScreens.press((OptionsDialog) ShadowDialog.getLatestDialog(), R.id.dialogButtonPositive);
        AppRunner.runUntil(() -> ((TextView) activity.findViewById(R.id.lblTitle)).getText().toString()
                .contains(activity.getString(R.string.stage, 2)), 30000);

        // The title is the tournament name, then " - ", then the stage string formatted with 2.
        assertEquals("Two - " + activity.getString(R.string.stage, 2),
                ((TextView) activity.findViewById(R.id.lblTitle)).getText().toString());
        List<String> table = AppRunner.texts(GroupStageScreens.currentPage(activity).findViewById(R.id.lvGroups));
        assertTrue(table.toString(), table.contains("Alpha") && table.contains("Delta"));
        // Only the two group winners reach stage 2; the losers of each group do not appear in its
        // table.
        assertFalse(table.toString(), table.contains("Beta") || table.contains("Gamma"));
    }

    @Test
    public void finishOnTheWinnerScreenSavesTheRoundNotesAndReturnsToTheLobby() throws Exception {
        Tournament t = GroupStageScreens.tournament("League", TournamentType.ICE_HOCKEY, StageType.GROUP, 1, 1,
                "Alpha", "Beta");
        t.getStages().get(0).scheduleRoundRobin(GroupStageScreens.context());
        Activity activity = GroupStageScreens.openFromLobby(t);

        activity.findViewById(R.id.btSwitchView).performClick();
        AppRunner.runUntil(() -> true, 500);
        ListView rounds = GroupStageScreens.currentPage(activity).findViewById(R.id.lvRounds);
        // getChildAt needs laid-out rows, so the test waits until the list has children before
        // tapping the first round's header.
        AppRunner.runUntil(() -> rounds.getChildCount() > 0, 30000);
        rounds.getChildAt(0).findViewById(R.id.editHeader).performClick();
        AppRunner.runUntil(() -> ShadowDialog.getLatestDialog() instanceof InputDialog, 30000);
        InputDialog notes = (InputDialog) ShadowDialog.getLatestDialog();
        // The note is typed with spaces at both ends. The stored note is expected without them, so
        // the app trims it on save.
        notes.getInputField().setText(" Ice rink 2 ");
        GroupStageScreens.press(notes, R.id.dialogButtonAction);

        activity.findViewById(R.id.btNext).performClick();
        AppRunner.runUntil(() -> AppRunner.isShown(activity, R.id.btFinish), 30000);
        activity.findViewById(R.id.btFinish).performClick();
        AppRunner.runUntil(() -> AppRunner.isShown(activity, R.id.btMyTournaments), 30000);

        assertTrue(AppRunner.isShown(activity, R.id.btMyTournaments));
        // The tournament is read back from the database under its name with the false flag and
        // deserialized. This shows the note reached storage, not just the screen.
        Tournament saved = (Tournament) CommonUtils.bytesToObject(TournamentDao.getTournamentData("League", false));
        assertEquals("Ice rink 2", saved.getStages().get(0).getGroups().get(0).getRounds().get(0).getNotes());
    }
}
