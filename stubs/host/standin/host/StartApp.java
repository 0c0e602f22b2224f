package standin.host;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.calvator.fbr.SplashActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.rekoo.senkistrike.android.R;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import standin.server.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric stands in for the device, its launcher and its user. It starts the SDK
 * server stand-in, launches SplashActivity as the launcher would (storage permission granted), lets
 * it download the OBB and open AppActivity, then plays Lua: each line of the command file (the
 * system property "commands", stubs/lua-commands.txt by default) goes to AppActivity's Lua entry.
 * After each command it lets the main looper and the network settle and prints what reached Lua,
 * toasts, dialogs, started activities, notifications and the clipboard. It only does the host's
 * part: the device has external storage and its media player knows the splash music; it binds
 * FileDownloader's service, grants permissions, and answers every activity started for a result as
 * a user who backs out. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final String[] PRINTED_TAGS = {"Lua", "AppsFlyer", "Line", "MyJobService", "AppActivity"};
    private Application app;
    private int logsSeen;
    private int toastsSeen;
    private int dialogsSeen;
    private int notificationsSeen;
    private String clipboardSeen = "";

    @Test
    public void start() throws Exception {
        SdkServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prepareDevice(app);

        System.out.println("== launcher starts SplashActivity");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        TextView progress = splash.get().findViewById(R.id.splashTextView1);
        TextView note = splash.get().findViewById(R.id.splashTextView2);
        String shown = "";
        Intent game = null;
        // A real launcher waits as long as it takes, but here the splash gets at most 600 rounds,
        // each idling the main looper by 100 ms of Robolectric time (60 s in all), and the runner
        // goes on as soon as any activity is started; if none is started, game is still null
        // afterwards.
        for (int step = 0; step < 600 && game == null; step++) {
            settleOnce();
            String now = (note.getVisibility() == TextView.VISIBLE ? note.getText() + " " : "") + progress.getText();
            if (!now.equals(shown)) {
                System.out.println("   splash: " + now);
                shown = now;
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                System.out.println("   started activity: " + started.getComponent().getClassName());
                game = started;
            }
        }
        splash.pause().stop().destroy();

        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, game).setup();
        AppActivity activity = controller.get();
        grantRequestedPermissions(activity);
        settle(activity);

        String file = System.getProperty("commands", "stubs/lua-commands.txt");
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("== Lua: " + line);
            String returned = AppActivity.platformToolAction(line);
            System.out.println("   returned \"" + returned + "\"");
            settle(activity);
        }
        System.out.println("== the player leaves the game");
        controller.pause().stop();
        settle(activity);
        controller.destroy();
    }

    /**
     * The device's part that Robolectric doesn't do by itself: external storage is mounted, the
     * media player knows the splash music, and FileDownloader's service is bound in this process.
     */
    public static void prepareDevice(Application app) {
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));

        // Unlike a real player, which reads the file, Robolectric's player knows only what is
        // registered here: the splash music lasts 60000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.start),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
    }

    private void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest answered = null;
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        while (request != null && request != answered) {
            System.out.println("   permission asked: " + String.join(",", request.requestedPermissions) + " -> granted");
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            answered = request;
            request = shadowOf(activity).getLastRequestedPermission();
        }
    }

    private void settleOnce() throws InterruptedException {
        // The 100 ms is Robolectric's clock and passes at once, while the 15 ms sleep is real time
        // that gives the downloader's and the server's own threads a chance to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(15);
    }

    private void settle(Activity activity) throws InterruptedException {
        for (int step = 0; step < 40; step++) {
            settleOnce();
            ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
            if (forResult != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(forResult.intent.getAction())) {
                String target = forResult.intent.getComponent() != null ? forResult.intent.getComponent().getClassName()
                        : String.valueOf(forResult.intent.getAction());
                System.out.println("   started activity: " + target + " " + forResult.intent.getExtras()
                        + (forResult.requestCode >= 0 ? " for result " + forResult.requestCode + " -> the user backs out" : ""));
                if (forResult.requestCode >= 0) {
                    shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
                }
            }
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            for (String tag : PRINTED_TAGS) {
                if (tag.equals(item.tag)) {
                    System.out.println("   " + item.tag + ": " + item.msg);
                }
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog dialog = dialogs.get(dialogsSeen);
            String text = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage() : "";
            System.out.println("   dialog: " + dialog.getClass().getSimpleName() + " " + text + (dialog.isShowing() ? " (showing)" : " (closed)"));
        }
        ClipData clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        String clipboard = clip == null ? "" : String.valueOf(clip.getItemAt(0).getText());
        if (!clipboard.equals(clipboardSeen)) {
            clipboardSeen = clipboard;
            System.out.println("   clipboard: " + clipboard);
        }
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (; notificationsSeen < notifications.size(); notificationsSeen++) {
            Notification notification = notifications.get(notificationsSeen);
            System.out.println("   notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }
}
