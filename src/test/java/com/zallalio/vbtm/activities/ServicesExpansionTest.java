package com.zallalio.vbtm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.zallalio.utils.connection.ServerClient;
import com.zallalio.vbtm.AppRunner;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Icon;
import com.zallalio.vending.expansion.downloader.ExpansionFileHelper;
import com.zallalio.vending.expansion.service.XAPKDownloaderService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Expansion files downloaded through the downloader screen, verified, and read by Icon. */
@RunWith(RobolectricTestRunner.class)
public class ServicesExpansionTest {

    static final String MAIN = "main.1.com.zallalio.vbtm.obb";

    @After
    public void forgetExpansion() {
        ServerClient.saveCredentials(null, null);
        XAPKDownloaderActivity.expansionFiles = null;
    }

    /** Writes the download source files/xapk/MAIN: a PNG and 3 MB of stored filler; returns its size. */
    static long writeSourceZip(Application app) throws Exception {
        final File file = new File(new File(app.getFilesDir(), "xapk"), MAIN);
        file.getParentFile().mkdirs();
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", png);
        final byte[] filler = new byte[3 << 20];
        new Random(1).nextBytes(filler);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("icons/ball.png"));
            zip.write(png.toByteArray());
            final ZipEntry stored = new ZipEntry("filler.bin");
            stored.setMethod(ZipEntry.STORED);
            stored.setSize(filler.length);
            final CRC32 crc = new CRC32();
            crc.update(filler);
            stored.setCrc(crc.getValue());
            zip.putNextEntry(stored);
            zip.write(filler);
        }
        return file.length();
    }

    /** Connects the download screen's bindService to a new downloader service. */
    static void connectDownloaderService(Application app) {
        final XAPKDownloaderService service = Robolectric.buildService(XAPKDownloaderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XAPKDownloaderService.class),
                service.onBind(null));
    }

    @Test
    public void licensedStartDownloadsVerifiesAndReadsTheExpansion() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final GenericActivity generic = (GenericActivity) AppRunner.startToLobby();
        final long size = writeSourceZip(app);
        assertNull(Icon.create("icons/", "ball").loadBitmap(8, 8));
        // the licence server confirms nobody: the credentials naming the expansion file are set here,
        // and the app's licensed path asks for the download
        ServerClient.saveCredentials("0|1|2:FILE_NAME1=" + MAIN + "&FILE_SIZE1=" + size, "signature");
        new XapkDownloadRunnable(generic).run();
        final ShadowActivity.IntentForResult request = shadowOf(generic).getNextStartedActivityForResult();
        assertEquals(2500, request.requestCode);
        connectDownloaderService(app);
        final XAPKDownloaderActivity downloader = Robolectric.buildActivity(XAPKDownloaderActivity.class,
                request.intent).setup().get();

        // on a mobile network the download waits for approval
        assertTrue(AppRunner.runUntil(() -> AppRunner.isShown(downloader, R.id.approveCellular), 30000));
        assertEquals(ExpansionFileHelper.getStateText(9), ((TextView) downloader.findViewById(R.id.statusText)).getText().toString());
        downloader.findViewById(R.id.resumeOverCellular).performClick();
        final TextView percent = (TextView) downloader.findViewById(R.id.progressAsPercentage);
        assertTrue(AppRunner.runUntil(() -> percent.getText().length() > 0, 30000));

        // pause and resume
        final Button pause = (Button) downloader.findViewById(R.id.pauseButton);
        pause.performClick();
        AppRunner.runUntil(() -> false, 500);
        assertEquals(downloader.getString(R.string.text_button_resume), pause.getText().toString());
        final CharSequence pausedAt = percent.getText().toString();
        AppRunner.runUntil(() -> false, 500);
        assertEquals(pausedAt, percent.getText().toString());
        pause.performClick();
        assertEquals(downloader.getString(R.string.text_button_pause), pause.getText().toString());

        // completion, verification and the result back to the caller
        assertTrue(AppRunner.runUntil(downloader::isFinishing, 30000));
        assertEquals(size, new File(ExpansionFileHelper.getFilePath(app, MAIN)).length());
        assertEquals(Activity.RESULT_OK, shadowOf(downloader).getResultCode());
        shadowOf(generic).receiveResult(request.intent, shadowOf(downloader).getResultCode(), shadowOf(downloader).getResultIntent());
        assertTrue(AppRunner.runUntil(() -> AppRunner.isShown(generic, R.id.btMyTournaments), 30000));
        assertEquals(generic.getString(R.string.my_profile), ((Button) generic.findViewById(R.id.btMyProfile)).getText().toString());
        assertNotNull(Icon.create("icons/", "ball").loadBitmap(8, 8));
    }

    /** Without a file list the screen ends at once; a cancelled download deletes the part copied and fails. */
    @Test
    public void missingListOrCancelledDownloadEndsAsFailure() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final GenericActivity generic = (GenericActivity) AppRunner.startToLobby();
        final XAPKDownloaderActivity noList = Robolectric.buildActivity(XAPKDownloaderActivity.class,
                new Intent(generic, XAPKDownloaderActivity.class)).setup().get();
        assertTrue(noList.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noList).getResultCode());

        final long size = writeSourceZip(app);
        ServerClient.saveCredentials("0|1|2:FILE_NAME1=" + MAIN + "&FILE_SIZE1=" + size, "signature");
        new XapkDownloadRunnable(generic).run();
        final ShadowActivity.IntentForResult request = shadowOf(generic).getNextStartedActivityForResult();
        connectDownloaderService(app);
        final XAPKDownloaderActivity downloader = Robolectric.buildActivity(XAPKDownloaderActivity.class,
                request.intent).setup().get();
        assertTrue(AppRunner.runUntil(() -> AppRunner.isShown(downloader, R.id.approveCellular), 30000));
        downloader.findViewById(R.id.resumeOverCellular).performClick();
        assertTrue(AppRunner.runUntil(() -> downloader.findViewById(R.id.cancelButton).isEnabled(), 30000));
        downloader.findViewById(R.id.cancelButton).performClick();
        assertTrue(AppRunner.runUntil(downloader::isFinishing, 30000));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(downloader).getResultCode());
        assertFalse(new File(ExpansionFileHelper.getFilePath(app, MAIN)).exists());
        shadowOf(generic).receiveResult(request.intent, Activity.RESULT_CANCELED, shadowOf(downloader).getResultIntent());
        assertTrue(AppRunner.runUntil(() -> AppRunner.isShown(generic, R.id.btMyTournaments), 30000));
    }
}
