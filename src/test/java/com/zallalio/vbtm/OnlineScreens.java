package com.zallalio.vbtm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.zallalio.server.WebServer;
import com.zallalio.utils.connection.ServerClient;
import com.zallalio.utils.connection.beans.BaseRequest;
import com.zallalio.utils.connection.beans.Permission;
import com.zallalio.utils.connection.beans.Profile;
import com.zallalio.utils.connection.beans.PublicTournament;
import com.zallalio.utils.connection.beans.enums.Methods;
import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.database.TournamentDao;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.StageType;
import com.zallalio.vbtm.model.Tournament;
import com.zallalio.vbtm.model.TournamentType;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/** Drives the screens behind the licence: the web service stand-in holds the other side. */
final class OnlineScreens {

    private OnlineScreens() {
    }

    /** A user name no other test uses against the shared stand-in (upper case, as the app sends it). */
    static String newUser(String prefix) {
        return (prefix + Long.toString(System.nanoTime(), 36)).toUpperCase(Locale.US);
    }

    /** Starts to the lobby, where the licence check has refused, then stores credentials. */
    static Activity startBehindLicence() throws Exception {
        Activity activity = AppRunner.startToLobby();
        assertFalse(ServerClient.isLicensed());
        ServerClient.saveCredentials("data", "sig");
        return activity;
    }

    static WebServer server() throws Exception {
        return AppRunner.useLocalServer();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses My profile and waits for the profile screen. */
    static void openProfile(Activity activity) throws Exception {
        click(activity, R.id.btMyProfile);
        assertTrue(AppRunner.runUntil(() -> AppRunner.isShown(activity, R.id.btRegistered), 30000));
    }

    /** On the profile screen's menu: Log in with the user name and password, then Save. */
    static void logIn(Activity activity, String user, String password) throws Exception {
        click(activity, R.id.btRegistered);
        type(activity, R.id.txtUsername, user);
        type(activity, R.id.txtPassword, password);
        click(activity, R.id.btSave);
    }

    /** Waits for the menu of a registered profile (the two tournament lists shown). */
    static boolean registered(Activity activity) throws Exception {
        return AppRunner.runUntil(() -> AppRunner.isShown(activity, R.id.btTournamentsSharedWithMe), 30000);
    }

    /** A profile on the server, as if made from another device; the token becomes its session. */
    static void seedProfile(String user, String password, String token, String... emails) throws Exception {
        Profile profile = new Profile();
        profile.setUsername(user);
        profile.setPassword(password);
        profile.setEmails(new ArrayList<>(Arrays.asList(emails)));
        BaseRequest request = new BaseRequest(Methods.PROFILE_INSERT, token);
        request.setProfile(profile);
        server().getService().answer(request);
    }

    /** The owner (whose session is the token) shares the tournament with the reader. */
    static void seedShared(String owner, String token, Tournament tournament, String reader, boolean editor)
            throws Exception {
        PublicTournament shared = new PublicTournament();
        shared.setName(tournament.getName());
        shared.setOwner(owner);
        shared.setLastEditor(owner);
        shared.setLastTime(1000L);
        Permission permission = new Permission();
        permission.setUsername(reader);
        permission.setEditor(editor);
        shared.setPermissions(new ArrayList<>());
        shared.getPermissions().add(permission);
        tournament.setPublicTournament(shared.copy());
        shared.setData(tournament.toBytes());
        BaseRequest request = new BaseRequest(Methods.TOURNAMENTS_UPDATE_PERMISSIONS, token);
        request.setPublicTournament(shared);
        server().getService().answer(request);
    }

    /** A soccer tournament of one group with its round robin drawn. */
    static Tournament groupTournament(String name, String... teams) {
        Tournament t = new Tournament();
        t.setName(name);
        t.setType(TournamentType.SOCCER);
        Stage stage = t.getStages().get(0);
        stage.setType(StageType.GROUP);
        stage.setNumberOfParticipants(teams.length);
        stage.setHeadToHead(1);
        stage.setNumberOfFinalists(1);
        stage.setGroupCount(1);
        for (String team : teams) {
            Participant participant = new Participant();
            participant.setName(team);
            stage.getGroups().get(0).getResults().add(
                    new Result(BeanFactory.createStanding(TournamentType.SOCCER, stage.getTieBreaking()), participant));
        }
        stage.scheduleRoundRobin(RuntimeEnvironment.getApplication());
        return t;
    }

    /** Stores the tournament in tournaments.db as the app saves it. */
    static void store(Tournament t) {
        TournamentDao.insertTournament(t.getName(), false, t.getIcon(), t.toBytes());
    }

    /** Taps the list row at the position. */
    static void tapRow(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** Whether the list shows at least this many rows. */
    static boolean rows(Activity activity, int listId, int count) {
        ListView list = (ListView) activity.findViewById(listId);
        return list != null && list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() >= count;
    }
}
