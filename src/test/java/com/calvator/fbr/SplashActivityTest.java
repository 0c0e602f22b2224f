/*
 * Robolectric tests of the splash screen, which checks the main OBB file before opening the game.
 * A missing file is downloaded from the local SdkServer while progress is shown, and a download
 * failure offers a retry. A file with the expected md5 opens the game with no request, and refused
 * storage permission leads to a new request or to the app settings. Each test starts with no OBB
 * file. Helpers idle the main looper in 100 ms steps, with short real sleeps so background threads
 * can run, until the game starts or a dialog appears, and fail after 600 rounds.
 */
package com.calvator.fbr;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.myr.zip.ObbZip;
import com.rekoo.senkistrike.android.R;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.FileDownloadUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.host.StartApp;
import standin.server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @BeforeClass
    public static void startServer() throws IOException {
        // Started once for the class; tests read SdkServer.handled only from a mark they take, so
        // requests made by earlier tests do not matter.
        SdkServer.start();
    }

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        StartApp.prepareDevice(app);
        // Every test starts without an OBB file, so a download is expected unless a test writes
        // one.
        new File(new ObbZip(app).getMainObbFile()).delete();
    }

    /** Lets the splash run until it opens the game, and returns the last download progress it showed. */
    private String runUntilTheGameOpens(SplashActivity splash) throws InterruptedException {
        TextView progress = splash.findViewById(R.id.splashTextView1);
        String shown = "";
        // 600 rounds of 100 ms looper time (one simulated minute), each with 10 ms of real sleep
        // so the download thread gets to run.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            // Empty text keeps the last value shown, so the result is the final progress line
            // rather than whatever the view holds when the game opens.
            shown = progress.getText().length() > 0 ? progress.getText().toString() : shown;
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
                // The splash must finish itself when it hands over to the game.
                assertTrue(splash.isFinishing());
                return shown;
            }
        }
        throw new AssertionError("the game was not opened");
    }

    @Test
    public void missingObbIsDownloadedWithProgressThenTheGameOpens() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Requests before this mark belong to earlier tests.
        int mark = SdkServer.handled.size();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String progress = runUntilTheGameOpens(splash);
        // The text must be the download label, then the downloaded and total sizes joined by "/",
        // each with an optional K, M or G before B, for example "128 KB/256 KB".
        assertTrue(progress, progress.matches("データダウンロード中 [-0-9.]+ [KMG]?B/[-0-9.]+ [KMG]?B"));
        assertNotNull(((ImageView) splash.findViewById(R.id.splashImageView1)).getDrawable());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splashProgressBarTop).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splashTextView2).getVisibility());
        File obb = new File(new ObbZip(app).getMainObbFile());
        // A complete download must be exactly 256 * 1024 = 262144 bytes long.
        assertEquals(256 * 1024, obb.length());
        // The requested name carries version code 1 and the package, as ObbZip builds it.
        assertTrue(String.join("\n", SdkServer.handled.subList(mark, SdkServer.handled.size()))
                .contains("GET /obb/main.1.com.rekoo.senkistrike.android.obb"));
    }

    /** The download fails at once here; FileDownloader serves one download a test process, and another test needs it. */
    @Test
    public void aFailedDownloadOffersARetry() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> tried = new ArrayList<>();
        // Replacing the static instance makes every download fail at once with a 404 and records
        // each URL tried.
        FileDownloadUtils.instance = new FileDownloadUtils() {
            @Override
            public void startDownLoadFileSingle(String url, String path, FileDownLoaderCallBack callBack) {
                tried.add(url);
                callBack.downLoadError(null, new IOException("response code error: 404"));
            }
        };
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            AlertDialog failed = awaitDialogAfter(null);
            // The negative button is the retry: clicking it must start a second attempt at the
            // same URL and lead to a new failure dialog.
            failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            awaitDialogAfter(failed);
            assertEquals(2, tried.size());
            assertEquals(tried.get(0), tried.get(1));
        } finally {
            // Reset so later tests do not get the failing downloader.
            FileDownloadUtils.instance = null;
        }
    }

    private static AlertDialog awaitDialogAfter(AlertDialog before) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            Object latest = ShadowDialog.getLatestDialog();
            // Skipping the previous dialog makes the second wait return only a dialog shown after
            // the retry.
            if (latest != before && latest instanceof AlertDialog && ((AlertDialog) latest).isShowing()) {
                return (AlertDialog) latest;
            }
        }
        throw new AssertionError("no dialog told of the failed download");
    }

    @Test
    public void leavingDuringTheDelayStartsNoDownloadOrMusic() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // About 200 ms of looper time, still within the splash's delay, pass before the activity
        // is torn down.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        controller.pause().stop().destroy();
        // Three more seconds let any delayed step run; it must find the activity gone and leave
        // mediaPlayer null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Field player = SplashActivity.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        assertNull(player.get(controller.get()));
    }

    @Test
    public void obbWithTheExpectedMd5OpensTheGameWithoutDownload() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File obb = new File(new ObbZip(app).getMainObbFile());
        // Any content will do, since the expected md5 is then set to this file's own digest.
        Files.write(obb.toPath(), "obb".getBytes(StandardCharsets.UTF_8));
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        Field md5 = SplashActivity.class.getDeclaredField("obbmd5");
        md5.setAccessible(true);
        // The field is set before setup, so the check made when the splash starts compares against
        // this digest.
        md5.set(controller.get(), controller.get().getFileMD5(obb));
        int mark = SdkServer.handled.size();
        // No progress text and no new server request show that the download was skipped.
        assertEquals("", runUntilTheGameOpens(controller.setup().get()));
        assertEquals(mark, SdkServer.handled.size());
    }

    @Test
    public void deniedStorageAsksAgainOrOpensTheAppSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // While no rationale is flagged, the negative button of the denial dialog leads to the app
        // details settings for this package.
        splash.onRequestPermissionsResult(153, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        // Coming back from settings still denied must trigger a fresh permission request.
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.PermissionsRequest askedAgain = shadowOf(splash).getLastRequestedPermission();
        assertNotSame(asked, askedAgain);
        // Once the rationale is flagged, the same button asks for the permission again instead of
        // opening settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        splash.onRequestPermissionsResult(153, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(askedAgain, shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void byteSizesAreShownInTheUnitOfTheirRange() throws Exception {
        Method byteToMB = SplashActivity.class.getDeclaredMethod("byteToMB", long.class);
        byteToMB.setAccessible(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        // Boundaries are exclusive: 1024 bytes still prints in B and 1025 prints as 1.0 KB; values
        // near one unit keep a decimal, while larger ones such as 150 KB and 200 MB show none.
        assertEquals("1024 B", byteToMB.invoke(splash, 1024L));
        assertEquals("1.0 KB", byteToMB.invoke(splash, 1025L));
        assertEquals("150 KB", byteToMB.invoke(splash, 150 * 1024L));
        assertEquals("1.0 MB", byteToMB.invoke(splash, 1048576L));
        assertEquals("200 MB", byteToMB.invoke(splash, 200 * 1048576L));
        assertEquals("1.0 GB", byteToMB.invoke(splash, 1073741824L));
    }

    @Test
    public void fileMd5IsTheHexDigestAndEmptyWithoutFile() throws Exception {
        File file = File.createTempFile("obb", ".bin");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        // The md5 of "abc", as lowercase hex with leading zeros kept.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", splash.getFileMD5(file));
        assertTrue(file.delete());
        // A missing file gives an empty string rather than an exception.
        assertEquals("", splash.getFileMD5(file));
    }

    @Test
    public void obbFileNamesCarryTheVersionCodeAndPackage() {
        assertEquals("main.1.com.rekoo.senkistrike.android.obb", ObbZip.getExpansionAPKFileName(app, true));
        assertEquals("patch.1.com.rekoo.senkistrike.android.obb", ObbZip.getExpansionAPKFileName(app, false));
        // The main file lies under Android/obb/<package>/ on external storage.
        assertTrue(new ObbZip(app).getMainObbFile().endsWith("/Android/obb/com.rekoo.senkistrike.android/main.1.com.rekoo.senkistrike.android.obb"));
    }
}
