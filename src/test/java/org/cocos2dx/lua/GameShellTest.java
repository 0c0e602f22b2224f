/*
 * Checks the shell between Lua and Android: command dispatch and its empty return value, share and
 * mail intents, exit, the clipboard, the float icon flag, attribution events, local notifications
 * and the forwarding of activity results. Each test acts through lua or open, then observes
 * Android state through Robolectric shadows, log tags or events awaited from Lua.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.melretec.vjpsdk.agent.util.GameConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameShellTest extends AppTestBase {
    private static String event(String type, String name) {
        // param1 and param2 form one key/value pair, which the expected log shows as {level=13}.
        return "{\"action\":\"PlatformToolEvent\",\"eventName\":\"" + name + "\",\"eventType\":\"" + type
                + "\",\"param1\":\"level\",\"param2\":\"13\",\"param3\":\"\",\"param4\":\"\"}";
    }

    @Test
    public void luaCommandsReachPlatformToolAndEventsComeBackToLua() throws Exception {
        JSONObject login = login();
        assertEquals("", lua("{\"action\":\"PlatformToolReLogin\"}"));
        // ReLogin delivers a second LOGIN_SUCCESS equal to the first.
        assertEquals(login.toString(), awaitLua("LOGIN_SUCCESS").toString());
        assertEquals("", lua("{\"action\":\"NoSuchAction\"}"));
        assertEquals("", lua("{not json"));
        assertEquals("", lua("{\"action\":\"PlatformToolLogin\"}"));
        assertEquals("", lua("{\"action\":\"PlatformToolOpen\",\"event\":\"GetCopy\"}"));
        // The unknown action, the malformed JSON, the login without a loginType and the GetCopy
        // without a value each return an empty string, and none sends an event to Lua.
        assertTrue(luaAfterSettling().isEmpty());
    }

    @Test
    public void shareStartsShareActivityWithItsExtras() throws Exception {
        lua("{\"action\":\"PlatformToolShare\",\"url\":\"https://example.com/s\",\"title\":\"T\",\"desc\":\"D\",\"imagePath\":\"/sdcard/i.png\",\"videoPath\":\"/sdcard/v.mp4\"}");
        Intent share = awaitStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("https://example.com/s", share.getStringExtra("url"));
        assertEquals("T", share.getStringExtra("title"));
        assertEquals("D", share.getStringExtra("desc"));
        assertEquals("/sdcard/i.png", share.getStringExtra("imagePath"));
        assertEquals("/sdcard/v.mp4", share.getStringExtra("videoPath"));
    }

    @Test
    public void emailStartsAChooserForAnRfc822Message() throws Exception {
        lua("{\"action\":\"PlatformToolEmail\",\"title\":\"Question\",\"addr\":\"support@example.com\",\"content\":\"Hello\"}");
        // The started activity is a chooser, and the mail intent travels in its EXTRA_INTENT.
        Intent mail = awaitStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Question", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitEndsTheActivity() {
        lua("{\"action\":\"PlatformToolExit\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void copiedTextGoesToTheClipboardAndBackToLua() throws Exception {
        open("CopyGuid", "10000-GUID");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10000-GUID", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        open("GetCopy", "");
        assertEquals("10000-GUID", awaitLua("GETCOPY_SUCCESS").getString("value"));
    }

    @Test
    public void floatIconFollowsTheValue() {
        open("ShowFloatIcon", "1");
        assertTrue(activity.showFloatView);
        open("ShowFloatIcon", "0");
        assertFalse(activity.showFloatView);
    }

    @Test
    public void attributionEventsReachAppsFlyer() throws Exception {
        lua(event("appsflyer", "tutorial_done"));
        lua(event("appsflyerparam", "level_up"));
        // The stand type is not passed on, so only two entries are logged.
        lua(event("stand", "ignored"));
        // Called only to let the events settle; its result is not used.
        luaAfterSettling();
        assertEquals(2, ShadowLog.getLogsForTag("AppsFlyer").size());
        assertEquals("trackEvent tutorial_done null", ShadowLog.getLogsForTag("AppsFlyer").get(0).msg);
        // An event without parameters logs null, while the parameter pair logs as a map.
        assertEquals("trackEvent level_up {level=13}", ShadowLog.getLogsForTag("AppsFlyer").get(1).msg);
    }

    @Test
    public void localNotificationIsPostedAndOpensTheGame() throws Exception {
        // Sent straight to the receiver with id 5; settle lets the broadcast run before the
        // notification is read.
        app.sendBroadcast(new Intent(app, LocalNotificationReceiver.class).putExtra("notification_id", 5).putExtra("message", "スタミナ回復"));
        settle();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
        assertEquals("スタミナ回復", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AppActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void activityResultsAreForwardedToTheSdk() throws Exception {
        // A result for request code 77, which the SDK does not handle, reaches Lua as LOGIN_FAILED
        // with "Unsupported Request", which shows the activity passes results on.
        GameConfig.loginType = 50;
        Intent other = new Intent("other.screen");
        activity.startActivityForResult(other, 77);
        shadowOf(activity).receiveResult(other, Activity.RESULT_OK, null);
        assertEquals("Unsupported Request", awaitLua("LOGIN_FAILED").getString("msg"));
    }
}
