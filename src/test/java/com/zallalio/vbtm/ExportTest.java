/*
 * Drives the tournament screen's export and statistics features under Robolectric. Every
 * tournament is built through ExportScreens, and results are recorded before the activity opens.
 * Each export test picks a format by its index on the export menu: 0 gives an HTML page in a
 * WebView, 1 gives a set of image pages. The preview is then shared through a chooser, and the
 * shared bytes are read back through the returned content URI. The statistics test instead
 * switches to the round list and fires the long-click listener on its first row.
 */
package com.zallalio.vbtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Tournament;
import com.zallalio.vbtm.model.TournamentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Exporting a stage as HTML or images, sharing it through the app's file provider, match statistics. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    private static final String AUTHORITY = "com.zallalio.vbtm.fileprovider";

    /** The group screen's HTML export is previewed, shared as exported.html and removed when the chooser returns. */
    @Test
    public void groupStageHtmlIsPreviewedSharedAndRemovedOnReturn() throws Exception {
        Tournament t = ExportScreens.groupTournament(TournamentType.SOCCER, "Spring Cup", "Lions", "Tigers", "Bears", "Wolves");
        Match played = ExportScreens.firstMatch(t);
        // Home 3, away 1, so the home side wins and its standing row below shows 3 points.
        ExportScreens.soccer(played, 3, 1);
        Activity activity = ExportScreens.open(t);

        Dialog preview = ExportScreens.export(activity, 0);
        File html = new File(ExportScreens.exportDir(activity), "exported.html");
        WebView web = preview.findViewById(R.id.layoutPreview);
        assertEquals("file://" + html.getAbsolutePath(), shadowOf(web).getLastLoadedUrl());
        assertTrue(preview.findViewById(R.id.btPrint).isShown());

        Intent chooser = ExportScreens.share(activity, preview);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/html", send.getType());
        // The receiving app can only open the content URI if the read grant flag is set on the
        // send intent.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + AUTHORITY + "/exported.html", uri.toString());

        // Reads the shared bytes back through the content URI and decodes them as UTF-8.
        String page = new String(ExportScreens.read(activity, uri), "UTF-8");
        assertTrue(page.contains("<title>Spring Cup</title>"));
        // the played match's row, the winner's standing (3 points, 3 scored, 1 conceded) and every participant
        assertTrue(page.contains(">" + played.getHome().getName() + "</td><td class=\"score\">3 - 1</td>"));
        // Eight figures follow the name; the last one, 2, is the goal difference 3 - 1.
        assertTrue(page.contains(">" + played.getHome().getName() + "</td><td>3</td><td>1</td><td>1</td><td>0</td><td>0</td><td>3</td><td>1</td><td>2</td>"));
        for (String team : new String[] {"Lions", "Tigers", "Bears", "Wolves"}) {
            assertTrue(team, page.contains("class=\"name\">" + team + "<"));
        }
        // No literal "${" may survive anywhere in the page.
        assertFalse(page.contains("${"));

        // returning from the chooser (request 311) clears the exported files
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertFalse(html.exists());
    }

    /** The rounds of a large group export as PNG pages, shared together as a list of content URIs. */
    @Test
    public void groupStageImagesAreSharedAsPngPages() throws Exception {
        String[] teams = new String[12];
        for (int i = 0; i < teams.length; i++) {
            teams[i] = "Team " + (char) ('A' + i);
        }
        // One group of twelve plays 12 × 11 / 2 = 66 matches, and only one of them has a result.
        Tournament t = ExportScreens.groupTournament(TournamentType.SOCCER, "Summer Cup", teams);
        ExportScreens.soccer(ExportScreens.firstMatch(t), 2, 2);
        Activity activity = ExportScreens.open(t);
        // Switches the shown page view; runUntil with an already-true condition only gives the
        // switch time to take effect before exporting.
        activity.findViewById(R.id.btSwitchView).performClick();
        AppRunner.runUntil(() -> true, 500);

        // Index 1 picks the image export, whose preview holds one child view per page.
        Dialog preview = ExportScreens.export(activity, 1);
        // 66 matches in tables of 20, two tables a row, 20 rows a page: two pages
        assertEquals(2, ((android.view.ViewGroup) preview.findViewById(R.id.layoutPreview)).getChildCount());
        assertTrue(AppRunner.texts(preview.getWindow().getDecorView()).contains("Summer Cup"));

        Intent send = ExportScreens.share(activity, preview).getParcelableExtra(Intent.EXTRA_INTENT);
        // Several files go out in one intent, so the streams come as an ArrayList extra rather
        // than a single Uri.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/png", send.getType());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (int i = 0; i < uris.size(); i++) {
            // Pages are numbered from 0 in the file names, in the preview's order.
            assertEquals("content://" + AUTHORITY + "/exported" + i + ".png", uris.get(i).toString());
            assertPng(ExportScreens.read(activity, uris.get(i)));
        }
    }

    /** A long press on a played match compares its two participants from the stored tournaments. */
    @Test
    public void longPressOnMatchShowsTheParticipantsStatistics() throws Exception {
        Tournament t = ExportScreens.groupTournament(TournamentType.SOCCER, "Spring Cup", "Lions", "Tigers", "Bears", "Wolves");
        Match played = ExportScreens.firstMatch(t);
        ExportScreens.soccer(played, 3, 1);
        String home = played.getHome().getName();
        String away = played.getAway().getName();
        Activity activity = ExportScreens.open(t);
        // The round list must be the visible view before its row can be long-pressed.
        activity.findViewById(R.id.btSwitchView).performClick();
        AppRunner.runUntil(() -> true, 500);

        ViewPager pager = activity.findViewById(R.id.viewPager);
        ListView rounds = pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.lvRounds);
        // The row is built from the adapter instead of being taken from the laid-out children, and
        // the long-click listener is called directly with it.
        View row = rounds.getAdapter().getView(0, null, rounds);
        rounds.getOnItemLongClickListener().onItemLongClick(rounds, row, 0, rounds.getItemIdAtPosition(0));
        AppRunner.runUntil(() -> AppRunner.isShown(activity, R.id.layoutStats), 30000);

        List<String> trend = AppRunner.texts(activity.findViewById(R.id.lvTrend));
        // Each participant gets its name and five result cells: W or L for the one played match,
        // "-" for the rest.
        assertEquals(List.of(home, "W", "-", "-", "-", "-", away, "L", "-", "-", "-", "-"), trend);
        List<String> standing = AppRunner.texts(activity.findViewById(R.id.lvStanding));
        // Indices 9 to 17 hold the home side's row, with the same eight figures the HTML export
        // shows.
        assertEquals(List.of(home, "3", "1", "1", "0", "0", "3", "1", "2"), standing.subList(9, 18));
        // A heading of tournament, stage and round comes first, then home, score and away.
        assertEquals(List.of("Spring Cup - Groups[Round 1]", home, "3 - 1", away),
                AppRunner.texts(activity.findViewById(R.id.lvMatches)));
    }

    /**
     * Checks the start of the PNG signature: byte 0x89, then the ASCII letters PNG; a length above
     * 8 means the full eight-byte signature fits.
     */
    private static void assertPng(byte[] png) {
        assertTrue(png.length > 8);
        assertEquals((byte) 0x89, png[0]);
        assertEquals("PNG", new String(png, 1, 3));
    }
}
