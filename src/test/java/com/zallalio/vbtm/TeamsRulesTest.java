/*
 * Checks the rules behind the team, participant and logo features: shapes loaded from a raw
 * resource, participant updates written into stored tournaments, the participant editor's input
 * checks, and logo saving without the purchase. Before each test, AppRunner.newProcess runs, and
 * the test then seeds its own data through TeamsScreens or TeamEntry. Results are read back from
 * storage through TournamentDao with CommonUtils.bytesToObject, from toasts through ShadowToast,
 * and from files under BitmapUtils' cache path.
 */
package com.zallalio.vbtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.EditText;

import com.zallalio.utils.BitmapUtils;
import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.picture.PictureHolder;
import com.zallalio.utils.picture.PictureLoader;
import com.zallalio.vbtm.activities.GenericActivity;
import com.zallalio.vbtm.beans.LevelType;
import com.zallalio.vbtm.beans.Logo;
import com.zallalio.vbtm.database.ImagesDbContract.TeamEntry;
import com.zallalio.vbtm.database.TournamentDao;
import com.zallalio.vbtm.model.Icon;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Tournament;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** The rules the team, participant and logo jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class TeamsRulesTest {

    @Before
    public void freshApp() throws Exception {
        // Runs before each test, so every test starts after AppRunner.newProcess.
        AppRunner.newProcess();
    }

    /** The logo editor's shapes (R.raw.shapes): every named line, in order, as a path that callers may transform. */
    @Test
    public void shapesLoadAsPaths() throws Exception {
        // Only lines whose names start with a prefix in the list are loaded.
        PictureHolder shapes = PictureLoader.loadShapes(RuntimeEnvironment.getApplication(), R.raw.shapes,
                Arrays.asList("item_"), false);
        // The shapes resource yields eight items named item_0 to item_7 in that order.
        assertEquals(8, shapes.getItems().size());
        for (int i = 0; i < 8; i++) {
            assertEquals("item_" + i, shapes.getItems().get(i).getName());
            RectF bounds = new RectF();
            shapes.getItems().get(i).getPath().computeBounds(bounds, true);
            assertFalse(bounds.isEmpty());
        }
        RectF square = new RectF();
        Path path = shapes.getItems().get(1).getPath();
        path.computeBounds(square, true);
        // item_1 is the 100 by 100 square at the origin.
        assertEquals(new RectF(0, 0, 100, 100), square);
        Matrix half = new Matrix();
        half.setScale(0.5f, 0.5f);
        path.transform(half);
        shapes.getItems().get(1).getPath().computeBounds(square, true);
        // After a caller scales the path it got, the item's stored shape must still have its 100
        // by 100 bounds.
        assertEquals(new RectF(0, 0, 100, 100), square);

        // A prefix matching no line name yields an empty holder.
        assertTrue(PictureLoader.loadShapes(RuntimeEnvironment.getApplication(), R.raw.shapes,
                Collections.singletonList("other_"), false).getItems().isEmpty());
    }

    /**
     * ParticipantUpdateTask: a weight alone changes only the weight; a new name brings the new icon along;
     * a participant of the same name in another folder, and tournaments without it, stay as stored.
     */
    @Test
    public void participantUpdatesReachOnlyThatParticipant() throws Exception {
        GenericActivity activity = (GenericActivity) AppRunner.startToLobby();
        Participant lions = TeamsScreens.participant("Lions");
        Participant otherLions = TeamsScreens.participant("Lions");
        // Moves the second Lions to another parent, so the two participants share a name but not a
        // folder.
        otherLions.setIdParent(9);
        TeamsScreens.storeTournament("Spring cup", lions, TeamsScreens.participant("Tigers"));
        TeamsScreens.storeTournament("Logo cup", otherLions, TeamsScreens.participant("Bears"));
        // Snapshot of the other tournament's bytes, compared at the end to prove the update left
        // it untouched.
        byte[] logoCup = TournamentDao.getTournamentData("Logo cup", false);

        // Passes a new weight with null icon and name, which must change the weight alone.
        activity.updateParticipant(lions, 8, null, null);
        assertTrue(AppRunner.runUntil(() -> stored("Spring cup", "Lions").getWeight() == 8, 30000));
        assertNull(stored("Spring cup", "Lions").getIcon());

        Icon icon = Icon.create("My participants", "Leones");
        // A new name with an icon renames the participant in the stored tournament, keeps the
        // weight of 8 and sets the icon.
        activity.updateParticipant(lions, 8, icon, "Leones");
        assertTrue(AppRunner.runUntil(() -> stored("Spring cup", "Leones") != null, 30000));
        assertEquals(icon, stored("Spring cup", "Leones").getIcon());
        assertEquals(8, stored("Spring cup", "Leones").getWeight());
        // Tigers, in the same tournament, keeps its weight of 0.
        assertEquals(0, stored("Spring cup", "Tigers").getWeight());
        // The Logo cup bytes are identical, so neither the other-folder Lions nor that tournament
        // was rewritten.
        assertTrue(Arrays.equals(logoCup, TournamentDao.getTournamentData("Logo cup", false)));
    }

    /**
     * Finds a participant by exact name in the results of the stored tournament's first stage and
     * first group, or returns null when it is absent.
     */
    private static Participant stored(String tournament, String name) {
        Tournament t = (Tournament) CommonUtils.bytesToObject(TournamentDao.getTournamentData(tournament, false));
        for (Result result : t.getStages().get(0).getGroups().get(0).getResults()) {
            if (result.getParticipant().getName().equals(name)) {
                return result.getParticipant();
            }
        }
        return null;
    }

    /** The participant editor refuses an empty name, a name the folder already holds (any case) and a non-number weight. */
    @Test
    public void participantEditorRefusesBadInput() throws Exception {
        TeamsScreens.insertParticipant("Lions", 0);
        Activity activity = TeamsScreens.openFromLobby(R.id.btMyTeams, R.id.lvTeams);
        TeamsScreens.clickRow(activity, R.id.lvTeams, 0);
        TeamsScreens.click(activity, R.id.btInsert);
        EditText name = activity.findViewById(R.id.txtParticipantName);
        EditText weight = activity.findViewById(R.id.txtWeight);

        // " / " is refused as empty, and " lions " collides with the stored "Lions" despite the
        // spaces and the case.
        name.setText(" / ");
        TeamsScreens.click(activity, R.id.btSave);
        assertEquals("Participant name is empty.", ShadowToast.getTextOfLatestToast());
        name.setText(" lions ");
        TeamsScreens.click(activity, R.id.btSave);
        assertEquals("Participant name is already in use.", ShadowToast.getTextOfLatestToast());
        name.setText("Bears");
        weight.setText("heavy");
        TeamsScreens.click(activity, R.id.btSave);
        assertEquals("Ranking value must be a number.", ShadowToast.getTextOfLatestToast());

        // After the refusals the editor stays open and the folder still holds its one child, so
        // nothing was saved.
        assertTrue(AppRunner.isShown(activity, R.id.txtParticipantName));
        TeamEntry folder = new TeamEntry(null, 1, null);
        assertEquals(1, TeamEntry.loadChildren(folder).size());
    }

    /** Without the logo purchase, saving the logo writes its data only (no PNG) and asks for the purchase. */
    @Test
    public void logoWithoutPurchaseKeepsOnlyItsData() throws Exception {
        TeamsScreens.insertParticipant("Lions", 0);
        Activity activity = TeamsScreens.openFromLobby(R.id.btMyTeams, R.id.lvTeams);
        TeamsScreens.clickRow(activity, R.id.lvTeams, 0);
        // Row 0 is clicked twice: first the folder, then the Lions row inside it.
        TeamsScreens.clickRow(activity, R.id.lvTeams, 0);
        TeamsScreens.click(activity, R.id.btCreateIcon);
        TeamsScreens.click(activity, R.id.btAddLevel);
        // Picking row 2 of the level dialog adds the first level, which the saved logo shows as
        // BORDERED.
        TeamsScreens.clickDialogRow(org.robolectric.shadows.ShadowDialog.getLatestDialog(), 2);
        TeamsScreens.click(activity, R.id.btSave);

        // The PNG would sit under the cache path by folder and participant name; the logo data
        // goes next to it with a .vbtm suffix.
        File png = new File(BitmapUtils.getCachePath() + "My participants/Lions.png");
        assertTrue(new File(png.getPath() + ".vbtm").exists());
        assertFalse(png.exists());
        // Instead of writing the PNG, the save asks for a profile, and the logo editor stays on
        // screen.
        assertEquals("Create or log in to a profile first.", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRunner.isShown(activity, R.id.logoEditorView));
        Logo logo = (Logo) CommonUtils.readObjectFile(new File(png.getPath() + ".vbtm"));
        assertEquals(LevelType.BORDERED, logo.getLevels().get(0).getType());
        // The second level of the saved logo has no type.
        assertNull(logo.getLevels().get(1).getType());
    }
}
