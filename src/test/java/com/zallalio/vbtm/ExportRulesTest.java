/*
 * Checks the stage exports end to end through Robolectric, using ExportScreens to build a
 * tournament, open its stage screen and drive the share and preview dialogs. The bracket tests
 * export a four-team soccer stage as HTML and as PNG, then read the shared files back through the
 * ContentResolver. The template test fills each sport's standing and result rows and looks for any
 * leftover "${" placeholder. The last two tests exercise Paginator's table and page splitting and
 * the file provider's type, query, open and delete operations on real files in the cache's export
 * directory.
 */
package com.zallalio.vbtm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.ExportPage;
import com.zallalio.utils.Paginator;
import com.zallalio.utils.fileprovider.FileProvider;
import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.StageType;
import com.zallalio.vbtm.model.Tournament;
import com.zallalio.vbtm.model.TournamentType;
import com.zallalio.vbtm.view.BracketsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** The rules the stage exports rest on: the bracket screens' exports, template filling per sport, pagination, the file provider. */
@RunWith(RobolectricTestRunner.class)
public class ExportRulesTest {

    /** Knockout screen: HTML bracket with the names and the score, shared as exported.html; print closes the preview; the bracket image. */
    @Test
    public void knockoutScreenExportsBracketHtmlPrintAndImage() throws Exception {
        // Lions beat Tigers 2-0 in the first match; Bears against Wolves stays unplayed.
        Activity activity = openElimination(StageType.PRELIMINARIES);
        // Choice 0 is the HTML page export.
        Dialog preview = ExportScreens.export(activity, 0);
        preview.findViewById(R.id.btPrint).performClick();
        // Only after the print button has closed the preview is it known that printing started no
        // activity.
        AppRunner.runUntil(() -> !preview.isShowing(), 30000);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second HTML export is made and this time shared, because the first preview was closed
        // by printing.
        assertBracketHtml(activity, ExportScreens.export(activity, 0));
        assertBracketImage(activity);
    }

    /** Double-elimination screen: the same exports with the winners and losers brackets. */
    @Test
    public void doubleEliminationScreenExportsBracketHtmlAndImage() throws Exception {
        Activity activity = openElimination(StageType.DOUBLE_ELIMINATION);
        assertBracketHtml(activity, ExportScreens.export(activity, 0));
        assertBracketImage(activity);
    }

    private static Activity openElimination(StageType type) throws Exception {
        Tournament t = ExportScreens.eliminationTournament(TournamentType.SOCCER, type, "Winter Cup",
                "Lions", "Tigers", "Bears", "Wolves");
        ExportScreens.soccer(t.getStages().get(0).getGroups().get(0).getRounds().get(0).getMatches().get(0), 2, 0);
        Activity activity = ExportScreens.open(t);
        assertTrue(AppRunner.isShown(activity, R.id.bracketsView));
        return activity;
    }

    private static void assertBracketHtml(Activity activity, Dialog preview) throws Exception {
        Intent send = ExportScreens.share(activity, preview).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/html", send.getType());
        String page = new String(ExportScreens.read(activity, send.getParcelableExtra(Intent.EXTRA_STREAM)), "UTF-8");
        assertTrue(page.contains("<title>Winter Cup</title>"));
        // The first match's rows show each name followed by its score cell.
        assertTrue(page.contains("<span class=\"name\">Lions</span><span class=\"\">2</span>"));
        // The entry markup is shown for the played match.
        assertTrue(page.contains("<div class=\"entry green\">"));
        assertTrue(page.contains("<span class=\"name\">Tigers</span><span class=\"\">0</span>"));
        // The unplayed match shows "-" in the score cell, while Wolves is checked only by name.
        assertTrue(page.contains("<span class=\"name\">Bears</span><span class=\"\">-</span>"));
        assertTrue(page.contains("<span class=\"name\">Wolves</span>"));
        // Any "${" left behind would be a template placeholder that was never replaced.
        assertFalse(page.contains("${"));
    }

    private static void assertBracketImage(Activity activity) throws Exception {
        // the screen has drawn the bracket once (as every frame on a device does) before the export reads its size
        BracketsView brackets = activity.findViewById(R.id.bracketsView);
        // Bitmap.createBitmap rejects a zero width or height, so this also needs the view to have
        // been laid out.
        brackets.draw(new Canvas(Bitmap.createBitmap(brackets.getWidth(), brackets.getHeight(), Bitmap.Config.ARGB_8888)));
        // Choice 1 is the image export.
        Dialog preview = ExportScreens.export(activity, 1);
        Intent send = ExportScreens.share(activity, preview).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The first image is named exported0.png and is served under the app's fileprovider
        // authority.
        assertEquals("content://com.zallalio.vbtm.fileprovider/exported0.png", uri.toString());
        byte[] png = ExportScreens.read(activity, uri);
        // Bytes 1 to 3 of the standard PNG signature spell "PNG".
        assertEquals("PNG", new String(png, 1, 3));
    }

    /** Each sport's standing and result rows are filled completely, before and after a forfeit. */
    @Test
    public void groupTemplatesAreFilledForEverySport() {
        Context context = RuntimeEnvironment.getApplication();
        // Every TournamentType is run through the same checks, so adding a sport also adds it
        // here.
        for (TournamentType sport : TournamentType.values()) {
            Tournament t = ExportScreens.groupTournament(sport, "Cup", "Lions", "Tigers");
            Group group = t.getStages().get(0).getGroups().get(0);
            Match match = ExportScreens.firstMatch(t);
            // The participant placeholders are filled by hand so that only the standing values
            // remain for formatValue to fill.
            String standingRow = CommonUtils.substringBetween(BeanFactory.loadStandingTemplate(sport, context),
                    "<!-- start-row-standing -->", "<!-- end-row-standing -->")
                    .replace("${className}", "").replace("${participantIcon}", "").replace("${participantName}", "x");
            // The match row is cut out of the result template in the same way, with names and
            // icons filled in before describe fills the score.
            String resultRow = CommonUtils.substringBetween(BeanFactory.loadResultTemplate(sport, context),
                    "<!-- start-row-match -->", "<!-- end-row-match -->")
                    .replace("${homeParticipantIcon}", "").replace("${homeParticipantName}", "x")
                    .replace("${awayParticipantName}", "y").replace("${awayParticipantIcon}", "");
            // Hidden cells are dropped first, so placeholders that never display are not held
            // against the template.
            String before = visible(match.getScore().describe(context, t.getStages().get(0).getTieBreaking(), resultRow));
            assertFalse(sport + " " + before, before.contains("${"));

            // the score dialog's away forfeit: a home win
            Result homeResult = Result.createHomeResult(match);
            Result awayResult = Result.createAwayResult(match);
            // Unlike ExportScreens.soccer, which sets completed to false, this path sets completed
            // to true before applying the default home and away results.
            match.getScore().setCompleted(true);
            match.getScore().setAccepted(false);
            match.getScore().applyResult(match, homeResult, awayResult);
            // The group is marked dirty after the result, as ExportScreens.soccer does.
            group.setDirty(true);
            String after = visible(match.getScore().describe(context, t.getStages().get(0).getTieBreaking(), resultRow));
            assertFalse(sport + " " + after, after.contains("${"));
            // Every participant's standing row is checked, not only the two in the match.
            for (Result result : group.getResults()) {
                String row = result.getStanding().formatValue(standingRow);
                assertFalse(sport + " " + row, row.contains("${"));
            }
        }
    }

    /** The row without its hidden cells. */
    private static String visible(String row) {
        // Removes each hidden cell whose content has no tag in it, so "<td class=\"none\">3</td>"
        // disappears but a hidden cell holding markup stays.
        return row.replaceAll("<td class=\"none\">[^<]*</td>", "");
    }

    /** Rows are split into tables of at most 20, two tables a row, and rows of tables fill pages of 20. */
    @Test
    public void paginatorSplitsRowsIntoTablesAndPages() {
        // 45 rows in tables of at most 20 give splits 20, 20 and 5; the two full tables share one
        // row of height 20, which fills page 1, so table 2 starts page 2.
        Paginator<Integer> one = new Paginator<>(20, 2, Arrays.asList(45), item -> item);
        assertEquals(2, one.getPages().size());
        ExportPage<Integer> first = one.getPages().get(0);
        assertArrayEquals(new int[] {20, 20, 5}, first.getPageGroups().get(0).getSplits());
        assertEquals(0, first.getFirstIndex());
        assertEquals(1, first.getLastIndex());
        assertEquals(2, one.getPages().get(1).getFirstIndex());
        assertEquals(2, one.getPages().get(1).getLastIndex());

        // three groups of 12: A and B side by side on page 1, C alone on page 2
        Paginator<Integer> three = new Paginator<>(20, 2, Arrays.asList(12, 12, 12), item -> item);
        assertEquals(2, three.getPages().size());
        assertEquals(2, three.getPages().get(0).getPageGroups().size());
        assertEquals(2, three.getPages().get(1).getPageGroups().get(0).getGroupIndex());

        // short tables share a page: rows of height 5 and 8 fit into 20
        Paginator<Integer> small = new Paginator<>(20, 2, Arrays.asList(5, 3, 8, 1), item -> item);
        assertEquals(1, small.getPages().size());
        assertEquals(4, small.getPages().get(0).getPageGroups().size());

        // With no groups there are no pages.
        assertEquals(0, new Paginator<Integer>(20, 2, Arrays.<Integer>asList(), item -> item).getPages().size());
    }

    /** The provider serves exported files read only by name, and deletes them by name or by extension. */
    @Test
    public void fileProviderServesAndDeletesExportedFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        String authority = context.getPackageName() + ".fileprovider";
        File dir = new File(context.getCacheDir(), "export");
        dir.mkdirs();
        for (String name : new String[] {"exported.html", "exported0.png", "exported1.png", "notes.txt"}) {
            // Each file contains its own name, so its size equals the length of the name:
            // "exported.html" is 13 bytes.
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(name.getBytes("UTF-8"));
            }
        }
        Uri html = FileProvider.getUriForFile(authority, new File(dir, "exported.html"));
        assertEquals("content://com.zallalio.vbtm.fileprovider/exported.html", html.toString());
        // The MIME type comes from the file extension.
        assertEquals("text/html", resolver.getType(html));
        assertEquals("image/png", resolver.getType(FileProvider.getContentUri(authority, "exported0.png")));
        try (Cursor cursor = resolver.query(html, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("exported.html", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The query returns the display name and the size of the file on disk.
            assertEquals(13, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        try {
            // Opening a name with no file behind it must throw FileNotFoundException rather than
            // return an empty stream.
            resolver.openInputStream(FileProvider.getContentUri(authority, "missing.png")).close();
            fail("a missing file must not open");
        } catch (FileNotFoundException expected) {
        }

        // Deleting by name removes one file and returns a count of 1.
        assertEquals(1, resolver.delete(FileProvider.getContentUri(authority, "exported1.png"), null, null));
        // what the share chooser's return (request 311) deletes
        assertEquals(2, resolver.delete(FileProvider.getContentUri(authority, null), "_ext", new String[] {"jpg", "png", "html"}));
        // notes.txt survives because txt is not among the listed extensions.
        assertEquals(List.of("notes.txt"), Arrays.asList(dir.list()));
    }
}
