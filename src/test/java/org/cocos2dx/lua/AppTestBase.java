/*
 * Base for Robolectric tests of AppActivity: SdkServer is started once per class, and each test
 * gets a new activity with no saved user and granted permissions, then waits for SDK init. Helpers
 * send JSON commands through AppActivity.platformToolAction. Others poll three sources: lines
 * logged under the Lua tag, SdkServer.handled, and started activities. They call settle between
 * polls and fail after 500 rounds. luaSeen is a cursor into the Lua log shared by awaitLua and
 * luaAfterSettling, so each event is read once and in order.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melretec.vjpsdk.agent.util.UserSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as a new process does (nobody logged in, permissions granted, SDK init done)
 * against the SDK server stand-in, and reads what reaches Lua.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String QUICK_LOGIN = "{\"action\":\"PlatformToolLogin\",\"loginType\":\"quick\"}";
    protected Application app;
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    /**
     * Size of SdkServer.handled taken before the activity is built, so requests made during
     * startup come after it.
     */
    protected int serverMark;
    /**
     * Index of the next unread Lua log entry; it starts at 0 in each test's new instance.
     */
    private int luaSeen;

    @BeforeClass
    public static void startServer() throws IOException {
        SdkServer.start();
    }

    @Before
    public void startGame() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the saved user so that no test starts logged in.
        UserSession.saveUserInfo(null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        serverMark = SdkServer.handled.size();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Ends after 500 rounds whether or not init has succeeded.
        for (int i = 0; i < 500 && !activity.bInitSuccess; i++) {
            settle();
        }
    }

    protected static String lua(String json) {
        return AppActivity.platformToolAction(json);
    }

    protected static String open(String event, String value) {
        return lua("{\"action\":\"PlatformToolOpen\",\"event\":\"" + event + "\",\"value\":\"" + value + "\"}");
    }

    /** A role command of PlatformTool with the keys every role command needs, and extra ones. */
    protected static String roleCommand(String action, String event, String extra) {
        return "{\"action\":\"" + action + "\",\"event\":\"" + event + "\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
                + "\"roleLevel\":\"12\",\"serverId\":\"s1\",\"serverName\":\"Server 1\",\"cash\":\"300\",\"vipLevel\":\"2\","
                + "\"createTime\":\"1700000000\",\"lid\":\"\",\"lname\":\"\",\"power\":\"1200\"" + extra + "}";
    }

    protected static void settle() throws InterruptedException {
        // Runs main-looper tasks due in the next 50 ms of simulated time, then sleeps 10 ms of
        // real time so work on other threads can progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(10);
    }

    protected JSONObject login() throws Exception {
        lua(QUICK_LOGIN);
        return awaitLua("LOGIN_SUCCESS");
    }

    /** Waits for the next event of this name that reaches Lua. */
    protected JSONObject awaitLua(String event) throws Exception {
        for (int i = 0; i < 500; i++) {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Lua");
            while (luaSeen < logs.size()) {
                // Drops the first run of non-space characters and the space after it, then parses
                // the rest; entries for other events are consumed and skipped.
                JSONObject json = new JSONObject(logs.get(luaSeen++).msg.replaceFirst("^\\S+ ", ""));
                if (event.equals(json.optString("event"))) {
                    return json;
                }
            }
            settle();
        }
        throw new AssertionError("no " + event + " reached Lua");
    }

    /** The events that reached Lua since the last one awaited, once things have settled. */
    protected List<String> luaAfterSettling() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            settle();
        }
        List<String> events = new ArrayList<>();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Lua");
        // Takes every entry not yet read and moves the cursor to the end.
        for (; luaSeen < logs.size(); luaSeen++) {
            events.add(logs.get(luaSeen).msg);
        }
        return events;
    }

    /** What the server printed since the mark. */
    protected static String handledSince(int mark) {
        synchronized (SdkServer.handled) {
            // Holds the list's lock while copying the entries after the mark and joining them with
            // newlines.
            return String.join("\n", SdkServer.handled.subList(mark, SdkServer.handled.size()));
        }
    }

    /** Waits until the server printed this text after the mark, and returns the line. */
    protected static String awaitServer(int mark, String text) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Returns the first matching line after the mark, so with repeated events the earliest
            // one wins.
            for (String line : handledSince(mark).split("\n")) {
                if (line.contains(text)) {
                    return line;
                }
            }
            settle();
        }
        throw new AssertionError("the server did not print " + text);
    }

    /** Waits for the screen that the game starts for a result with this request code. */
    protected ShadowActivity.IntentForResult awaitStartedForResult(int requestCode) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Each call removes the entry it returns, so an entry with another request code is
            // dropped, not kept for later.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null && started.requestCode == requestCode) {
                return started;
            }
            settle();
        }
        throw new AssertionError("nothing was started for result " + requestCode);
    }

    protected Intent awaitStartedActivity() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Reads started activities from the application, so it also finds ones started outside
            // the activity.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            settle();
        }
        throw new AssertionError("no activity was started");
    }
}
