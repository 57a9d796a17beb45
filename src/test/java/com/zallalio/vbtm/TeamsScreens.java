package com.zallalio.vbtm;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zallalio.vbtm.beans.impl.SoccerStanding;
import com.zallalio.vbtm.database.ImagesDbContract.TeamEntry;
import com.zallalio.vbtm.database.TournamentDao;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Round;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.Tournament;
import com.zallalio.vbtm.model.TournamentType;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Steps shared by the Teams tests: opening the lobby's screens and clicking rows. */
public final class TeamsScreens {

    private TeamsScreens() {
    }

    /** Starts the app and presses a lobby button, then runs until the view with the given id shows. */
    public static Activity openFromLobby(int button, int shownId) throws Exception {
        Activity activity = AppRunner.startToLobby();
        activity.findViewById(button).performClick();
        AppRunner.runUntil(() -> AppRunner.isShown(activity, shownId), 30000);
        return activity;
    }

    /** Clicks a row of a list view as a person's tap would and lets the app settle. */
    public static void clickRow(Activity activity, int listId, int position) throws Exception {
        ListView list = activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppRunner.runUntil(() -> false, 500);
    }

    /** Clicks a view and lets the app settle. */
    public static void click(Activity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        view.performClick();
        AppRunner.runUntil(() -> false, 500);
    }

    /** Clicks the button of a dialog that shows this text and lets the app settle. */
    public static void clickDialogButton(Dialog dialog, int text) throws Exception {
        View button = find(dialog.getWindow().getDecorView(), Button.class, dialog.getContext().getString(text));
        button.performClick();
        AppRunner.runUntil(() -> false, 500);
    }

    /** Taps row position of the first list a dialog shows and lets the app settle. */
    public static void clickDialogRow(Dialog dialog, int position) throws Exception {
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class, null);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppRunner.runUntil(() -> false, 300);
    }

    /** The first view of this type under root (with this text, if given), in layout order. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A participant of the editable folder "My participants" (row id 1), as the team tree hands it out. */
    public static Participant participant(String name) {
        Participant participant = new Participant();
        participant.setName(name);
        participant.setIdParent(1);
        return participant;
    }

    /** Inserts a participant into the editable folder, the way the editor does, and returns its row id. */
    public static int insertParticipant(String name, int weight) {
        return TeamEntry.insertTeam(1, name, weight, "My participants");
    }

    /**
     * Builds a soccer tournament with one round-robin group of the given participants, plays every match
     * (a participant scores as many goals as participants follow it in the list, so the earlier one wins),
     * and stores it the way the app does.
     */
    public static Tournament storeTournament(String name, Participant... participants) {
        Tournament tournament = new Tournament();
        tournament.setName(name);
        tournament.setType(TournamentType.SOCCER);
        Stage stage = tournament.getStages().get(0);
        stage.setNumberOfParticipants(participants.length);
        stage.setGroupCount(1);
        Group group = stage.getGroups().get(0);
        for (Participant participant : participants) {
            group.getResults().add(new Result(participant));
        }
        stage.scheduleRoundRobin(RuntimeEnvironment.getApplication());
        List<Participant> order = Arrays.asList(participants);
        for (Round round : group.getRounds()) {
            for (Match match : round.getMatches()) {
                if (!match.hasPlaceholder()) {
                    SoccerStanding home = new SoccerStanding();
                    SoccerStanding away = new SoccerStanding();
                    home.getScored().setHomeValue(participants.length - 1 - order.indexOf(match.getHome()));
                    away.getScored().setHomeValue(participants.length - 1 - order.indexOf(match.getAway()));
                    match.getScore().updateStandings(away, home);
                }
            }
        }
        TournamentDao.insertTournament(name, false, null, tournament.toBytes());
        return tournament;
    }
}
