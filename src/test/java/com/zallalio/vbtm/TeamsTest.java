/*
 * Exercises the team tree, the participant editor, the delete dialog, the logo editor, the logo
 * folder setting and the stats comparison under Robolectric. Each test seeds the database through
 * TeamsScreens.insertParticipant and TeamsScreens.storeTournament, opens a lobby screen, and then
 * drives views by clicks, typing and AppRunner.runUntil waits. Results are checked three ways:
 * through the texts on screen, through stored rows read back with child, and through the stored
 * tournament bytes read back with storedParticipant. Tests that need the logo purchase add it to
 * the static BillingHelper.ownedPurchases list and clear it in a finally block, so the purchase is
 * dropped even when an assertion fails.
 */
package com.zallalio.vbtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zallalio.utils.BitmapUtils;
import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.OptionsDialog;
import com.zallalio.utils.preferences.Preferences;
import com.zallalio.utils.spinnerwheel.AbstractWheel;
import com.zallalio.vbtm.adapters.TournamentTypeSpinnerAdapter;
import com.zallalio.vbtm.beans.Level;
import com.zallalio.vbtm.beans.LevelType;
import com.zallalio.vbtm.beans.Logo;
import com.zallalio.vbtm.database.ImagesDbContract.TeamEntry;
import com.zallalio.vbtm.database.TournamentDao;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Tournament;
import com.zallalio.vbtm.model.TournamentType;
import com.zallalio.vending.billing.BillingHelper;
import com.zallalio.vending.billing.BillingPurchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Teams, participants, logos, logo folder and stats, driven from the lobby. */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

    /**
     * Runs before every test, so each test builds its rows and tournaments on whatever
     * AppRunner.newProcess sets up rather than on what an earlier test stored.
     */
    @Before
    public void freshApp() throws Exception {
        AppRunner.newProcess();
    }

    /**
     * Collects every text under the window's decor view. Callers use contains and containsAll on
     * it, so row order on screen is not checked here.
     */
    private static List<String> screen(Activity activity) {
        return AppRunner.texts(activity.getWindow().getDecorView());
    }

    /**
     * Sets the field's text directly, without key events; the screens read these fields only when
     * Save or Back is pressed.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Builds a parent entry that carries only the id, so that loadChildren can read that folder's
     * stored rows. The match is by exact name.
     */
    private static TeamEntry child(int parentId, String name) {
        TeamEntry parent = new TeamEntry(null, parentId, null);
        for (TeamEntry entry : TeamEntry.loadChildren(parent)) {
            if (entry.getParticipant().getName().equals(name)) {
                return entry;
            }
        }
        // A null result is how the tests prove that a rename or a delete removed the old row.
        return null;
    }

    /** The participant of this name in the stored tournament, or null. */
    private static Participant storedParticipant(String tournament, String name) {
        // Reads the tournament with the same false flag that TeamsScreens.storeTournament passes
        // when inserting. It assumes that method's shape: one stage holding one group.
        Tournament t = (Tournament) CommonUtils.bytesToObject(TournamentDao.getTournamentData(tournament, false));
        for (Result result : t.getStages().get(0).getGroups().get(0).getResults()) {
            if (result.getParticipant().getName().equals(name)) {
                return result.getParticipant();
            }
        }
        return null;
    }

    /** Roots, a folder's leaves, a leaf's preview; leaving the preview stores the new weight. */
    @Test
    public void myTeamsBrowsesTheTreeAndSetsAWeight() throws Exception {
        // The root level lists the three folders. Row 1 of it opens the folder whose leaves are
        // Cup, Medal, Shield and Star.
        Activity activity = TeamsScreens.openFromLobby(R.id.btMyTeams, R.id.lvTeams);
        assertTrue(screen(activity).containsAll(Arrays.asList("My teams", "My participants", "Tournament logos")));

        TeamsScreens.clickRow(activity, R.id.lvTeams, 1);
        assertTrue(screen(activity).containsAll(Arrays.asList("Tournament logos", "Cup", "Medal", "Shield", "Star")));

        // Row 0 of that folder is Cup. Its preview replaces the list and shows the stored weight 0
        // and the logo path.
        TeamsScreens.clickRow(activity, R.id.lvTeams, 0);
        assertTrue(AppRunner.isShown(activity, R.id.layoutPreview));
        assertFalse(AppRunner.isShown(activity, R.id.lvTeams));
        assertEquals("0", ((EditText) activity.findViewById(R.id.txtWeight)).getText().toString());
        assertEquals("Logo: tournaments/Cup.png", ((TextView) activity.findViewById(R.id.lblIconPath)).getText().toString());

        // The typed weight is written only when Back leaves the preview. child(9, "Cup") then
        // reads the row back from folder id 9, the folder opened above.
        type(activity, R.id.txtWeight, "7");
        TeamsScreens.click(activity, R.id.btBack);
        assertTrue(AppRunner.isShown(activity, R.id.lvTeams));
        assertEquals(7, child(9, "Cup").getParticipant().getWeight());

        // A second Back climbs from the folder back to the roots.
        TeamsScreens.click(activity, R.id.btBack);
        assertTrue(screen(activity).containsAll(Arrays.asList("My teams", "My participants", "Tournament logos")));
    }

    /**
     * A new participant with a logo from the gallery's crop, then an edit of a participant that a
     * stored tournament holds: the row, the icon file and the tournament follow the new name and weight.
     */
    @Test
    public void addAndEditAParticipant() throws Exception {
        // Lions goes into the editable folder with weight 3 and into a stored tournament, so the
        // rename below must reach the tournament data too. Tigers exists only in the tournament.
        TeamsScreens.insertParticipant("Lions", 3);
        TeamsScreens.storeTournament("Spring cup", TeamsScreens.participant("Lions"),
                TeamsScreens.participant("Tigers"));
        Activity activity = TeamsScreens.openFromLobby(R.id.btMyTeams, R.id.lvTeams);
        // Row 0 of the roots is the editable folder "My participants".
        TeamsScreens.clickRow(activity, R.id.lvTeams, 0);
        assertTrue(screen(activity).containsAll(Arrays.asList("My participants", "Lions")));

        TeamsScreens.click(activity, R.id.btInsert);
        type(activity, R.id.txtParticipantName, "Bears");
        type(activity, R.id.txtWeight, "5");
        // Selecting an icon starts a pick intent that carries MediaStore.EXTRA_OUTPUT. The test
        // stands in for the gallery: it writes a 200x200 red PNG to that output path and returns
        // RESULT_OK with an empty intent, so the app has to read the crop from the file.
        TeamsScreens.click(activity, R.id.btSelectIcon);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri output = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        BitmapUtils.saveBitmap(cropped, new File(output.getPath()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        AppRunner.runUntil(() -> false, 500);
        // No icon is enabled only once an icon is set, which shows that the crop was loaded.
        assertTrue(activity.findViewById(R.id.btNoIcon).isEnabled());

        // Save stores Bears under parent 1 with weight 5 and writes the icon under the folder's
        // name in the cache path. The temporary crop file must be gone afterwards.
        TeamsScreens.click(activity, R.id.btSave);
        assertTrue(screen(activity).containsAll(Arrays.asList("My participants", "Bears", "Lions")));
        assertEquals(5, child(1, "Bears").getParticipant().getWeight());
        File bearsIcon = new File(BitmapUtils.getCachePath() + "My participants/Bears.png");
        assertTrue(bearsIcon.exists());
        assertFalse(new File(output.getPath()).exists());

        // The rows now read Bears, Lions, so row 1 opens the Lions editor with its stored name and
        // weight.
        TeamsScreens.clickRow(activity, R.id.lvTeams, 1);
        assertEquals("Lions", ((EditText) activity.findViewById(R.id.txtParticipantName)).getText().toString());
        assertEquals("3", ((EditText) activity.findViewById(R.id.txtWeight)).getText().toString());
        type(activity, R.id.txtParticipantName, "Leones");
        type(activity, R.id.txtWeight, "4");
        TeamsScreens.click(activity, R.id.btSave);
        assertTrue(screen(activity).containsAll(Arrays.asList("Bears", "Leones")));
        // After the rename, no row is left under the old name, and the new row carries the new
        // weight.
        assertNull(child(1, "Lions"));
        assertEquals(4, child(1, "Leones").getParticipant().getWeight());

        // The tournament is rewritten asynchronously, so the test polls for up to 30 s. The stored
        // participant must follow the new name, weight and icon path, while Tigers stays
        // untouched.
        assertTrue(AppRunner.runUntil(() -> storedParticipant("Spring cup", "Leones") != null, 30000));
        Participant stored = storedParticipant("Spring cup", "Leones");
        assertEquals(4, stored.getWeight());
        assertEquals("My participants/Leones.png", stored.getIcon().getPngPath());
        assertNull(storedParticipant("Spring cup", "Lions"));
        assertNotNull(storedParticipant("Spring cup", "Tigers"));

        // A new participant with a logo made in the logo editor (logo purchase owned) keeps that logo on save.
        BillingHelper.ownedPurchases.add(new BillingPurchase("inapp", "{\"productId\":\"3g5a9g5xw0x247k266z68l4hiq07es8d\"}", "sig"));
        // Adds one level, picking dialog row 0, in the logo editor. Its Save returns to the
        // participant editor, still on Wolves and with No icon enabled. The second Save stores the
        // participant.
        try {
            TeamsScreens.click(activity, R.id.btInsert);
            type(activity, R.id.txtParticipantName, "Wolves");
            type(activity, R.id.txtWeight, "2");
            TeamsScreens.click(activity, R.id.btCreateIcon);
            TeamsScreens.click(activity, R.id.btAddLevel);
            TeamsScreens.clickDialogRow(ShadowDialog.getLatestDialog(), 0);
            TeamsScreens.click(activity, R.id.btSave);
            assertEquals("Wolves", ((EditText) activity.findViewById(R.id.txtParticipantName)).getText().toString());
            assertTrue(activity.findViewById(R.id.btNoIcon).isEnabled());
            TeamsScreens.click(activity, R.id.btSave);
        } finally {
            // Drops the purchase even when an assertion above fails.
            BillingHelper.ownedPurchases.clear();
        }
        // The weight and the icon file both come from the second Save.
        assertEquals(2, child(1, "Wolves").getParticipant().getWeight());
        assertTrue(new File(BitmapUtils.getCachePath() + "My participants/Wolves.png").exists());
    }

    /** Deleting a participant that no tournament uses; one that a tournament uses is refused, naming it. */
    @Test
    public void deleteAParticipant() throws Exception {
        // Lions plays in both tournaments and Tigers in none. Bears and Wolves exist only inside
        // the tournaments, so the rows are Lions at 0 and Tigers at 1.
        TeamsScreens.insertParticipant("Lions", 0);
        TeamsScreens.insertParticipant("Tigers", 0);
        TeamsScreens.storeTournament("Spring cup", TeamsScreens.participant("Lions"),
                TeamsScreens.participant("Bears"));
        TeamsScreens.storeTournament("Autumn cup", TeamsScreens.participant("Lions"),
                TeamsScreens.participant("Wolves"));
        Activity activity = TeamsScreens.openFromLobby(R.id.btMyTeams, R.id.lvTeams);
        TeamsScreens.clickRow(activity, R.id.lvTeams, 0);
        ListView list = activity.findViewById(R.id.lvTeams);

        // Index 1 of the dialog texts holds the message. It must name both tournaments, in either
        // order.
        Dialog dialog = openDeleteDialog(list, 0);
        String message = AppRunner.texts(dialog.getWindow().getDecorView()).get(1);
        assertTrue(message, message.startsWith("Lions cannot be deleted: it plays in "));
        assertTrue(message, message.contains("Spring cup") && message.contains("Autumn cup"));
        // Cancel leaves the in-use participant stored.
        TeamsScreens.clickDialogButton(dialog, R.string.cancel);
        assertNotNull(child(1, "Lions"));

        // The return value is not kept. The assertions keep reading dialog, so they hold only if
        // the screen shows the same dialog object again.
        openDeleteDialog(list, 1);
        assertTrue(AppRunner.texts(dialog.getWindow().getDecorView()).contains("Delete Tigers?"));
        // Yes deletes the row and refreshes the list in place.
        TeamsScreens.clickDialogButton(dialog, R.string.yes);
        assertNull(child(1, "Tigers"));
        assertTrue(screen(activity).contains("Lions"));
        assertFalse(screen(activity).contains("Tigers"));

        // The reused dialog: after a cancelled delete of an unused participant, the in-use one offers no Yes.
        TeamsScreens.insertParticipant("Eagles", 0);
        // Back and reopening the folder reload the list with Eagles. The rows then read Eagles at
        // 0 and Lions at 1.
        TeamsScreens.click(activity, R.id.btBack);
        TeamsScreens.clickRow(activity, R.id.lvTeams, 0);
        openDeleteDialog(list, 0);
        assertTrue(AppRunner.texts(dialog.getWindow().getDecorView()).contains("Delete Eagles?"));
        TeamsScreens.clickDialogButton(dialog, R.string.cancel);
        openDeleteDialog(list, 1);
        // The Yes offered for Eagles must not carry over to the in-use Lions.
        assertFalse(AppRunner.texts(dialog.getWindow().getDecorView()).contains("Yes"));
        assertNotNull(child(1, "Eagles"));
    }

    /** Presses a row's delete button and runs until the delete dialog shows (after the tournaments have loaded). */
    private static Dialog openDeleteDialog(ListView list, int row) throws Exception {
        // getChildAt reaches only rows that are laid out, so the row must be on screen. The wait
        // ends once an OptionsDialog is the latest dialog and is showing.
        list.getChildAt(row).findViewById(R.id.btDelete).performClick();
        AppRunner.runUntil(() -> ShadowDialog.getLatestDialog() instanceof OptionsDialog
                && ShadowDialog.getLatestDialog().isShowing(), 30000);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * In the logo editor of a participant, a level of each type, a colour from the picker, sizes from
     * the wheels, a level moved up, one hidden and one deleted; saving (logo purchase owned) writes the
     * .vbtm data and the PNG (drawn for real) that the participant editor then shows.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void logoEditorSavesTheLogo() throws Exception {
        // NATIVE graphics mode lets views and bitmaps draw real pixels, which painted() counts
        // below.
        BillingHelper.ownedPurchases.add(new BillingPurchase("inapp", "{\"productId\":\"3g5a9g5xw0x247k266z68l4hiq07es8d\"}", "sig"));
        try {
            TeamsScreens.insertParticipant("Lions", 0);
            Activity activity = TeamsScreens.openFromLobby(R.id.btMyTeams, R.id.lvTeams);
            // The first click opens the editable folder and the second opens Lions, its only row.
            // Create icon then opens the logo editor.
            TeamsScreens.clickRow(activity, R.id.lvTeams, 0);
            TeamsScreens.clickRow(activity, R.id.lvTeams, 0);
            TeamsScreens.click(activity, R.id.btCreateIcon);
            assertTrue(screen(activity).contains("Edit the logo of Lions"));

            // Adds one level per LevelType value, picking the dialog row with that value's
            // ordinal.
            for (int type = 0; type < LevelType.values().length; type++) {
                TeamsScreens.click(activity, R.id.btAddLevel);
                TeamsScreens.clickDialogRow(ShadowDialog.getLatestDialog(), type);
            }
            ListView levels = activity.findViewById(R.id.listLevels);
            // Seven rows. The saved list below ends with a level whose type is null, the
            // background at row 6.
            assertEquals(7, levels.getAdapter().getCount());
            assertTrue(AppRunner.texts(levelRow(levels, 0)).contains("Shape: 1"));

            // The background level's colour, from the picker's hue slider (120 = green).
            levelRow(levels, 6).findViewById(R.id.colorPanelView).performClick();
            AppRunner.runUntil(() -> false, 300);
            Dialog picker = ShadowDialog.getLatestDialog();
            SeekBar hue = TeamsScreens.find(picker.getWindow().getDecorView(), SeekBar.class, null);
            drag(hue, 120f / 360f);
            // The sliders sit in rows under a shared container. Child 1 of the row after the hue
            // row is the next bar, dragged to its end so the saved colour is exactly Color.GREEN.
            ViewGroup sliders = (ViewGroup) hue.getParent().getParent();
            drag((SeekBar) ((ViewGroup) sliders.getChildAt(sliders.indexOfChild((View) hue.getParent()) + 1)).getChildAt(1), 1f);
            TeamsScreens.clickDialogButton(picker, R.string.ok);
            // A W1xH1 logo is drawn square in the wider than high drawing view.
            ((AbstractWheel) activity.findViewById(R.id.txtScaleWidth)).setCurrentItem(0);
            ((AbstractWheel) activity.findViewById(R.id.txtScaleHeight)).setCurrentItem(0);
            // Item 0 of both wheels gives a 1x1 logo. Drawing the editor into a bitmap must paint
            // a square as tall as the view: the middle row and the middle column differ by at most
            // one pixel.
            View editor = activity.findViewById(R.id.logoEditorView);
            Bitmap shown = Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888);
            editor.draw(new Canvas(shown));
            int[] painted = painted(shown);
            assertTrue(painted[0] + "x" + painted[1], editor.getWidth() > editor.getHeight()
                    && Math.abs(painted[0] - painted[1]) <= 1 && painted[1] == editor.getHeight());

            ((AbstractWheel) activity.findViewById(R.id.txtScaleWidth)).setCurrentItem(1);
            ((AbstractWheel) activity.findViewById(R.id.txtScaleHeight)).setCurrentItem(2);
            // Moving Cross up gives Cross, Shape, Circle, and so on. Circle at row 2 is then
            // unchecked, and Stripes at row 5 is deleted.
            levelRow(levels, 1).findViewById(R.id.btUp).performClick();                     // Cross above Shape
            ((CheckBox) levelRow(levels, 2).findViewById(R.id.check)).setChecked(false);    // hide Circle
            levelRow(levels, 5).findViewById(R.id.btDelete).performClick();                 // delete Stripes
            // The delete asks first. Yes leaves six rows.
            AppRunner.runUntil(() -> false, 300);
            TeamsScreens.clickDialogButton(ShadowDialog.getLatestDialog(), R.string.yes);
            assertEquals(6, levels.getAdapter().getCount());

            // Saving returns to the participant editor. It writes the PNG and, beside it, the logo
            // object in a file with the same path plus ".vbtm".
            TeamsScreens.click(activity, R.id.btSave);
            assertTrue(AppRunner.isShown(activity, R.id.txtParticipantName));
            File png = new File(BitmapUtils.getCachePath() + "My participants/Lions.png");
            assertTrue(png.exists());
            Logo logo = (Logo) CommonUtils.readObjectFile(new File(png.getPath() + ".vbtm"));
            assertEquals(2, logo.getScaleWidth());
            assertEquals(3, logo.getScaleHeight());
            // The square image letterboxes the 2:3 logo: its painted area is taller than wide.
            painted = painted(BitmapFactory.decodeFile(png.getPath()));
            assertTrue(painted[0] + "x" + painted[1], painted[1] > painted[0] && painted[0] > 0);
            // zIndex runs from 1 in list order: the first level has zIndex 1, the sixth has 6.
            // Only Circle is hidden.
            List<LevelType> types = new ArrayList<>();
            for (Level level : logo.getLevels()) {
                types.add(level.getType());
                assertEquals(types.size(), level.getZIndex());
                assertEquals(level.getType() != LevelType.CIRCLED, level.isVisible());
            }
            assertEquals(Arrays.asList(LevelType.CROSSED, LevelType.SHAPED, LevelType.CIRCLED, LevelType.BORDERED,
                    LevelType.CHECKERED, null), types);
            // Index 5 is the null-typed background level, whose first item holds the picked green.
            assertEquals(Color.GREEN, logo.getLevels().get(5).getItem(0).getColor());

            // The participant editor now shows a bitmap other than the shared no-logo one.
            ImageView icon = activity.findViewById(R.id.ivIcon);
            assertNotSame(BitmapUtils.getNoLogoBitmap(), ((BitmapDrawable) icon.getDrawable()).getBitmap());
            assertTrue(activity.findViewById(R.id.btNoIcon).isEnabled());
        } finally {
            BillingHelper.ownedPurchases.clear();
        }
    }

    /** The painted (not transparent) pixels across the middle row and down the middle column of an image. */
    private static int[] painted(Bitmap image) {
        // One loop runs to the longer side and covers both lines, each count guarded by its own
        // side. For a 200x100 image, i runs 0..199, the row counts up to 200 pixels and the column
        // up to 100. A pixel counts when its alpha is not 0.
        int[] painted = new int[2];
        for (int i = 0; i < Math.max(image.getWidth(), image.getHeight()); i++) {
            painted[0] += i < image.getWidth() && Color.alpha(image.getPixel(i, image.getHeight() / 2)) != 0 ? 1 : 0;
            painted[1] += i < image.getHeight() && Color.alpha(image.getPixel(image.getWidth() / 2, i)) != 0 ? 1 : 0;
        }
        return painted;
    }

    /**
     * Builds a fresh row from the adapter with no view to recycle, so, unlike getChildAt, the row
     * need not be laid out on screen.
     */
    private static View levelRow(ListView levels, int position) {
        return levels.getAdapter().getView(position, null, levels);
    }

    /** Drags a seek bar's thumb to a fraction of its track, as a finger would. */
    private static void drag(SeekBar bar, float fraction) {
        // x is the left padding plus the fraction of the track between the paddings. For width
        // 300, paddings of 15 and fraction 1/3, that gives 15 + 90 = 105.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 10 ms apart, act as one tap at that spot of the
        // track.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /** A new logo folder is saved (and its icon files seed the editable folder), then reset to the default. */
    @Test
    public void logoFolderIsSavedAndReset() throws Exception {
        // Before the folder is set, it gets a participants subfolder holding one 20x20 PNG.
        Activity activity = TeamsScreens.openFromLobby(R.id.btMyTeams, R.id.lvTeams);
        String defaultPath = BitmapUtils.getCachePath();
        File folder = new File(activity.getFilesDir(), "logos");
        new File(folder, "participants").mkdirs();
        Bitmap logo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        BitmapUtils.saveBitmap(logo, new File(folder, "participants/Wolves.png"));

        // The settings dialog's first EditText shows the current cache path. OK closes the dialog
        // and stores the new path, with "/" appended, both as the cache path and as the
        // preference.
        TeamsScreens.click(activity, R.id.ivSettings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = TeamsScreens.find(dialog.getWindow().getDecorView(), EditText.class, null);
        assertEquals(defaultPath, input.getText().toString());
        input.setText(folder.getPath());
        TeamsScreens.clickDialogButton(dialog, R.string.ok);
        assertFalse(dialog.isShowing());
        assertEquals(folder.getPath() + "/", BitmapUtils.getCachePath());
        assertEquals(folder.getPath() + "/", Preferences.getDefaultImagePath());

        // The PNG in the new folder appears as Wolves in the editable folder and is stored under
        // parent 1.
        TeamsScreens.clickRow(activity, R.id.lvTeams, 0);
        assertTrue(screen(activity).contains("Wolves"));
        assertNotNull(child(1, "Wolves"));
        TeamsScreens.click(activity, R.id.btBack);

        // Reset restores the earlier default in both places.
        TeamsScreens.click(activity, R.id.ivSettings);
        TeamsScreens.clickDialogButton(ShadowDialog.getLatestDialog(), R.string.reset);
        assertEquals(defaultPath, BitmapUtils.getCachePath());
        assertEquals(defaultPath, Preferences.getDefaultImagePath());
    }

    /** Two participants of the stored soccer tournaments compared: trend, standing and head-to-head; Back and compare again. */
    @Test
    public void statsCompareTwoParticipants() throws Exception {
        // Goals follow list order (2, 1, 0). In spring, Lions beat Tigers 2-1 and Bears 2-0, and
        // Tigers beat Bears 1-0. In autumn (1, 0), Tigers beat Lions 1-0.
        TeamsScreens.insertParticipant("Lions", 0);
        TeamsScreens.insertParticipant("Tigers", 0);
        TeamsScreens.insertParticipant("Bears", 0);
        TeamsScreens.storeTournament("Spring cup", TeamsScreens.participant("Lions"),
                TeamsScreens.participant("Tigers"), TeamsScreens.participant("Bears"));
        // Lets the app settle between the two stores. The trend below expects Autumn cup to be the
        // newer one.
        AppRunner.runUntil(() -> false, 300);
        TeamsScreens.storeTournament("Autumn cup", TeamsScreens.participant("Tigers"), TeamsScreens.participant("Lions"));
        Activity activity = TeamsScreens.openFromLobby(R.id.btMyStats, R.id.lvTeams);
        ListView list = activity.findViewById(R.id.lvTeams);
        Spinner sport = activity.findViewById(R.id.cmbTournamentType);
        TournamentTypeSpinnerAdapter sports = (TournamentTypeSpinnerAdapter) sport.getAdapter();
        // Selects sports by the adapter's type, not by position. Basket has no stored tournament,
        // so its list is empty and shows the empty view. Soccer is selected last.
        for (TournamentType type : new TournamentType[] {TournamentType.BASKET, TournamentType.SOCCER}) {
            for (int i = 0; i < sports.getCount(); i++) {
                if (sports.getType(i) == type) {
                    sport.setSelection(i);
                }
            }
            AppRunner.runUntil(() -> false, 500);
            if (type == TournamentType.BASKET) {
                assertTrue(AppRunner.runUntil(() -> list.getAdapter().getCount() == 0, 30000));
                assertTrue(AppRunner.isShown(activity, R.id.lblEmptyView));
            }
        }
        // Rows read Bears, Lions, Tigers. Compare stays disabled until two rows are checked, and
        // then Bears' box is disabled too.
        AppRunner.runUntil(() -> list.getChildCount() == 3, 30000);
        assertTrue(screen(activity).containsAll(Arrays.asList("Compare participants", "Soccer", "Bears", "Lions", "Tigers")));
        Button compare = activity.findViewById(R.id.btNext);
        assertFalse(compare.isEnabled());
        ((CheckBox) list.getChildAt(1).findViewById(R.id.check)).performClick();
        ((CheckBox) list.getChildAt(2).findViewById(R.id.check)).performClick();
        assertTrue(compare.isEnabled());
        assertTrue(AppRunner.runUntil(() -> !list.getChildAt(0).findViewById(R.id.check).isEnabled(), 30000));

        TeamsScreens.click(activity, R.id.btNext);
        assertTrue(AppRunner.runUntil(() -> AppRunner.isShown(activity, R.id.layoutStats), 30000));
        assertTrue(screen(activity).contains("My stats"));
        // Each participant takes a name plus five result slots. Lions and Tigers both have 2 W and
        // 1 L.
        List<String> trend = AppRunner.texts(activity.findViewById(R.id.lvTrend));
        assertEquals(Arrays.asList("Lions", "Tigers"), Arrays.asList(trend.get(0), trend.get(6)));
        assertEquals(2, Collections.frequency(trend.subList(1, 6), "W"));
        assertEquals(1, Collections.frequency(trend.subList(1, 6), "L"));
        assertEquals(2, Collections.frequency(trend.subList(7, 12), "W"));
        assertEquals(1, Collections.frequency(trend.subList(7, 12), "L"));
        // Newest first: Lions lost in autumn after winning twice in spring.
        assertEquals(Arrays.asList("L", "W", "W"), trend.subList(1, 4));
        // Lions: 2-1 and 2-0 in spring, 0-1 in autumn; Tigers: 1-2 and 1-0 in spring, 1-0 in autumn.
        List<String> standing = AppRunner.texts(activity.findViewById(R.id.lvStanding));
        // The first nine texts come before the rows. Lions: 6 = 2 wins × 3, 3 played, 2 won, 0
        // drawn, 1 lost, 2+2+0 = 4 for, 1+0+1 = 2 against, difference 2. Tigers: same record,
        // 1+1+1 = 3 for, 2+0 = 2 against, difference 1.
        assertEquals(Arrays.asList("Lions", "6", "3", "2", "0", "1", "4", "2", "2", "Tigers", "6", "3", "2", "0", "1",
                "3", "2", "1"), standing.subList(9, 27));
        assertTrue(GroupStageScreens.standingsFit(activity.findViewById(R.id.lvStanding)));
        // Two head-to-head matches of four texts each: title, home, score, away.
        List<String> matches = AppRunner.texts(activity.findViewById(R.id.lvMatches));
        assertEquals(8, matches.size());
        for (int row = 0; row < 8; row += 4) {
            // Head-to-head rows: spring 2-1 and autumn 0-1 for Lions, whichever side played at home.
            boolean spring = matches.get(row).startsWith("Spring cup - Groups[Round ");
            assertTrue(matches.toString(), spring || matches.get(row).startsWith("Autumn cup - Groups[Round "));
            int lions = spring ? 2 : 0;
            boolean lionsHome = matches.get(row + 1).equals("Lions");
            assertEquals(lionsHome ? "Tigers" : "Lions", matches.get(row + 3));
            assertEquals(lionsHome ? lions + " - 1" : "1 - " + lions, matches.get(row + 2));
        }
        // The first six characters, "Spring" or "Autumn", must differ, so one row comes from each
        // tournament.
        assertFalse(matches.get(0).substring(0, 6).equals(matches.get(4).substring(0, 6)));

        // Back to the pick list reloads it; the list must not change under the ListView.
        for (int run = 0; run < 5; run++) {
            TeamsScreens.click(activity, R.id.btBack);
            assertTrue(AppRunner.runUntil(() -> list.getChildCount() == 3 && !ShadowDialog.getLatestDialog().isShowing(), 30000));
            ((CheckBox) list.getChildAt(1).findViewById(R.id.check)).performClick();
            ((CheckBox) list.getChildAt(2).findViewById(R.id.check)).performClick();
            TeamsScreens.click(activity, R.id.btNext);
            assertTrue(AppRunner.runUntil(() -> AppRunner.isShown(activity, R.id.layoutStats), 30000));
        }
    }
}
