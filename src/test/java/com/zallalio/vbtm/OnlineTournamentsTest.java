/*
 * Drives the app under Robolectric to check tournament sharing from start to finish: a user opens
 * a tournament another user shared, edits results and uploads them, and the server copy records
 * the editor and the new matches. OnlineScreens helpers seed profiles and shared tournaments on
 * the server object the app talks to, log in and tap through screens. The tests then read the
 * server's tournaments directly through shared() to see what arrived. openSharedAndChange leaves
 * the activity on the shared list with row 0's Save button showing, and both upload tests continue
 * from there. Every wait goes through AppRunner.runUntil because loading and uploading finish in
 * the background.
 */
package com.zallalio.vbtm;

import static com.zallalio.vbtm.OnlineScreens.click;
import static com.zallalio.vbtm.OnlineScreens.logIn;
import static com.zallalio.vbtm.OnlineScreens.openProfile;
import static com.zallalio.vbtm.OnlineScreens.registered;
import static com.zallalio.vbtm.OnlineScreens.rows;
import static com.zallalio.vbtm.OnlineScreens.server;
import static com.zallalio.vbtm.OnlineScreens.tapRow;
import static com.zallalio.vbtm.OnlineScreens.toast;
import static com.zallalio.vbtm.OnlineScreens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.zallalio.utils.OptionsDialog;
import com.zallalio.utils.connection.beans.BaseRequest;
import com.zallalio.utils.connection.beans.Permission;
import com.zallalio.utils.connection.beans.PublicTournament;
import com.zallalio.utils.connection.beans.enums.Methods;
import com.zallalio.vbtm.activities.GenericActivity;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Round;
import com.zallalio.vbtm.model.Tournament;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Tournaments shared through the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTournamentsTest {

    /** The shared tournament of this name on the server. */
    private static PublicTournament shared(String name) throws Exception {
        // Looks through every tournament the server's service holds for an exact name match; the
        // tests append their newUser name to the tournament name, so each test looks up its own
        // tournament.
        for (PublicTournament t : server().getService().getTournaments()) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        // Null while the tournament is not yet on the server; grantsAnEditorAndSavesTheAudience
        // polls for exactly this to turn non-null.
        return null;
    }

    /**
     * After the editor's upload, lastEditor becomes the editor while the owner stays unchanged; a
     * second edit made after reopening is uploaded as well, and the owner's own data request
     * returns it.
     */
    @Test
    public void opensATournamentSharedWithMeAndUploadsAChange() throws Exception {
        String me = OnlineScreens.newUser("EDITOR");
        String owner = OnlineScreens.newUser("OWNER");
        String name = "Spring cup " + me;
        Activity activity = openSharedAndChange(me, owner, name);
        ListView list = (ListView) activity.findViewById(R.id.lvTournaments);
        // openSharedAndChange already waited for this Save button to be shown, so clicking it
        // starts the upload right away.
        list.getChildAt(0).findViewById(R.id.btSave).performClick();
        // Polls the server copy until it names me as its last editor, which only the upload sets.
        assertTrue(AppRunner.runUntil(() -> me.equals(shared(name).getLastEditor()), 30000));
        // The server keeps the tournament as serialized bytes; bytesToObject turns them back into
        // a Tournament so its fields can be compared.
        Tournament uploaded = (Tournament) com.zallalio.utils.CommonUtils.bytesToObject(shared(name).getData());
        assertEquals(name, uploaded.getName());
        assertEquals(owner, shared(name).getOwner());

        // a second change: opened again, another result; back on the list Save shows again and uploads it
        tapRow(activity, R.id.lvTournaments, 0);
        // Reopening downloads the tournament again and brings back the stage screen before a
        // second result can be entered.
        assertTrue(AppRunner.runUntil(() -> AppRunner.isShown(activity, R.id.viewPager), 30000));
        // Scores row 2 as 4 to 4; the returned text is that match as it now reads, and it is used
        // to find the match in the server data.
        String draw = enterResult(activity, 2, 4, 4);
        backToSave(activity).performClick();
        // The upload succeeded once the match's text appears among the matches decoded from the
        // server copy.
        assertTrue(AppRunner.runUntil(() -> matches(shared(name).getData()).contains(draw), 30000));

        // the owner downloads it with the change
        BaseRequest request = new BaseRequest(Methods.TOURNAMENTS_DATA, "session-" + owner);
        request.setPublicTournament(shared(name));
        // The data request is given a single tournament, so the first returned entry is the
        // owner's copy.
        PublicTournament ownersCopy = server().getService().answer(request).getPublicTournamentResponse().getPublicTournaments().get(0);
        assertTrue(matches(ownersCopy.getData()).contains(draw));
    }

    /**
     * Once the owner takes away my edit right, pressing Save shows the not-authorized toast, and
     * the server keeps the owner as last editor and the owner's bytes unchanged.
     */
    @Test
    public void refusesTheUploadOnceTheOwnerMadeItReadOnly() throws Exception {
        String me = OnlineScreens.newUser("READER");
        String owner = OnlineScreens.newUser("OWNER");
        String name = "Autumn cup " + me;
        Activity activity = openSharedAndChange(me, owner, name);

        // meanwhile the owner leaves me reading only; my upload is refused and the owner's data stays
        PublicTournament readOnly = shared(name);
        // Keeps the owner's bytes from before the attempt so the last assert can show that nothing
        // was overwritten.
        byte[] ownersData = readOnly.getData();
        // seedShared gave me editing rights, and the first permission entry is treated here as
        // mine.
        readOnly.getPermissions().get(0).setEditor(false);
        BaseRequest request = new BaseRequest(Methods.TOURNAMENTS_UPDATE_PERMISSIONS, "session-" + owner);
        request.setPublicTournament(readOnly);
        // The permission change is applied on the server directly, while the app's list still
        // offers Save for my edit.
        server().getService().answer(request);
        ListView list = (ListView) activity.findViewById(R.id.lvTournaments);
        list.getChildAt(0).findViewById(R.id.btSave).performClick();
        String refused = activity.getString(R.string.TOURNAMENTS_NOT_AUTHORIZED);
        assertTrue(AppRunner.runUntil(() -> refused.equals(toast()), 30000));
        // The owner seeded the tournament, so the owner is still the last editor because my upload
        // was refused.
        assertEquals(owner, shared(name).getLastEditor());
        assertArrayEquals(ownersData, shared(name).getData());
    }

    /**
     * I log in, open the tournament the owner shared with me for editing, enter a change and go
     * back to the list, where the row offers the upload.
     */
    private static Activity openSharedAndChange(String me, String owner, String name) throws Exception {
        // My profile is seeded with null as its third argument, while the owner gets the session
        // string that seedShared and the later direct requests send.
        OnlineScreens.seedProfile(me, "linesman1", null);
        OnlineScreens.seedProfile(owner, "chairman1", "session-" + owner);
        // Shares a group tournament of three teams from the owner with me, with true granting the
        // editing the method's doc describes.
        OnlineScreens.seedShared(owner, "session-" + owner, OnlineScreens.groupTournament(name, "Lions", "Tigers", "Bears"), me, true);

        Activity activity = OnlineScreens.startBehindLicence();
        openProfile(activity);
        logIn(activity, me, "linesman1");
        assertTrue(registered(activity));
        click(activity, R.id.btTournamentsSharedWithMe);
        // Waits until the shared list has its row, since the list is filled from the server in the
        // background.
        assertTrue(AppRunner.runUntil(() -> rows(activity, R.id.lvTournaments, 1), 30000));
        assertTrue(AppRunner.texts(activity.findViewById(R.id.lvTournaments)).contains(name));

        // open: the data comes down and the stage screen shows it
        tapRow(activity, R.id.lvTournaments, 0);
        assertTrue(AppRunner.runUntil(() -> AppRunner.isShown(activity, R.id.viewPager), 30000));
        GenericActivity generic = (GenericActivity) activity;
        assertEquals(name, generic.getTournament().getName());
        // Opening stores a local copy, and the TOURNAMENTS_SAVED toast confirms the download was
        // kept.
        assertEquals(activity.getString(R.string.TOURNAMENTS_SAVED), toast());

        // a result entered here marks the tournament as edited by me; back on the list it is uploaded
        enterResult(activity, 0, 3, 1);
        // The returned Save button is not clicked here; each test clicks it at its own time, and
        // one test changes permissions first.
        backToSave(activity);
        return activity;
    }

    /** On the stage screen, enters the score of a match row through its score dialog; answers the match as shown. */
    private static String enterResult(Activity activity, int row, int home, int away) throws Exception {
        ListView rounds = GroupStageScreens.rounds(activity);
        // Builds the row's view from the adapter and clicks it with the row as both position and
        // id, the way a tap on the list would.
        rounds.performItemClick(rounds.getAdapter().getView(row, null, rounds), row, row);
        // The score dialog opens asynchronously, so the wait checks both that an OptionsDialog is
        // the latest dialog and that it is showing.
        assertTrue(AppRunner.runUntil(() -> ShadowDialog.getLatestDialog() instanceof OptionsDialog && ShadowDialog.getLatestDialog().isShowing(), 30000));
        OptionsDialog dialog = (OptionsDialog) ShadowDialog.getLatestDialog();
        GroupStageScreens.setWheels(dialog, home, away);
        GroupStageScreens.press(dialog, R.id.dialogButtonPositive);
        // Read after pressing the positive button, so the text carries the entered score in the
        // same form matches() later decodes from server data.
        return rounds.getAdapter().getItem(row).toString();
    }

    /** Goes back from the stage screen to the list, where the row offers the upload; answers its Save button. */
    private static View backToSave(Activity activity) throws Exception {
        // Going back from the stage screen returns to the shared list.
        activity.onBackPressed();
        assertTrue(AppRunner.runUntil(() -> rows(activity, R.id.lvTournaments, 1), 30000));
        ListView list = (ListView) activity.findViewById(R.id.lvTournaments);
        // The row can appear before its Save button is shown, so this waits on the button itself.
        assertTrue(AppRunner.runUntil(() -> list.getChildAt(0) != null && list.getChildAt(0).findViewById(R.id.btSave).isShown(), 30000));
        return list.getChildAt(0).findViewById(R.id.btSave);
    }

    /** The matches of a tournament's data, as "home - away[score]". */
    private static List<String> matches(byte[] data) {
        List<String> out = new ArrayList<>();
        Tournament t = (Tournament) com.zallalio.utils.CommonUtils.bytesToObject(data);
        // Reads only the first stage's first group, which is where the group tournaments seeded by
        // these tests keep their rounds.
        for (Round round : t.getStages().get(0).getGroups().get(0).getRounds()) {
            for (Match match : round.getMatches()) {
                out.add(match.toString());
            }
        }
        return out;
    }

    /**
     * As owner, a search for an unknown user is refused, a known user is added, and Save puts the
     * tournament on the server with that user as its single editor.
     */
    @Test
    public void grantsAnEditorAndSavesTheAudience() throws Exception {
        String me = OnlineScreens.newUser("HOST");
        String friend = OnlineScreens.newUser("FRIEND");
        String name = "Summer league " + me;
        OnlineScreens.seedProfile(me, "captain1", null);
        OnlineScreens.seedProfile(friend, "striker1", null);
        Activity activity = OnlineScreens.startBehindLicence();
        // Stores a group tournament of four teams locally before logging in, so the profile screen
        // has a configured tournament to list.
        OnlineScreens.store(OnlineScreens.groupTournament(name, "Rovers", "United", "City", "Athletic"));
        openProfile(activity);
        logIn(activity, me, "captain1");
        assertTrue(registered(activity));

        // the profile screen loads my configured tournaments in the background
        assertTrue(AppRunner.runUntil(() -> !((GenericActivity) activity).getConfiguredTournaments().isEmpty(), 30000));
        click(activity, R.id.btMyTournamentsEditors);
        assertTrue(AppRunner.runUntil(() -> rows(activity, R.id.lvTournaments, 1), 30000));
        tapRow(activity, R.id.lvTournaments, 0);
        assertTrue(AppRunner.runUntil(() -> AppRunner.isShown(activity, R.id.btSearch), 30000));

        // an unknown user is refused, a known one is added as editor
        type(activity, R.id.txtUsername, "NOBODY" + me);
        click(activity, R.id.btSearch);
        assertTrue(AppRunner.runUntil(() -> ("The user NOBODY" + me + " does not exist.").equals(toast()), 30000));
        type(activity, R.id.txtUsername, friend);
        click(activity, R.id.btSearch);
        // A known user shows up in the audience list after the search.
        assertTrue(AppRunner.runUntil(() -> AppRunner.texts(activity.findViewById(R.id.list)).contains(friend), 30000));

        // Saving the audience creates the shared tournament on the server, which is why the next
        // line polls shared(name) until it is not null.
        click(activity, R.id.btSave);
        assertTrue(AppRunner.runUntil(() -> shared(name) != null, 30000));
        PublicTournament saved = shared(name);
        assertEquals(me, saved.getOwner());
        // Exactly one permission is expected, holding the friend with editing rights.
        assertEquals(1, saved.getPermissions().size());
        Permission permission = saved.getPermissions().get(0);
        assertEquals(friend, permission.getUsername());
        assertTrue(permission.isEditor());
    }
}
