/*
 * Robolectric tests, on AppTestBase's shared game setup, for LINE login and push messages. LINE
 * login is started from Lua and its screen is answered through the activity's result; the tests
 * check the events Lua gets and the authLogin request, and that logout signs the LINE client out
 * off the main thread. Push tests feed MyFirebaseMessagingService data messages whose fields are
 * Base64 then URL-encoded. They check the receipt request, the notification shown, the token
 * upload and the start of MyJobService.
 */
package com.melretec.vjpsdk;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.melretec.vjpsdk.agent.login.LoginAgent;
import com.melretec.vjpsdk.agent.service.MyFirebaseMessagingService;
import com.melretec.vjpsdk.agent.service.MyJobService;

import org.cocos2dx.lua.AppTestBase;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import standin.server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LineAndPushTest extends AppTestBase {
    private static final String LINE_LOGIN = "{\"action\":\"PlatformToolLogin\",\"loginType\":\"line\"}";

    private ShadowActivity.IntentForResult awaitLineScreen() throws InterruptedException {
        return awaitStartedForResult(LoginAgent.LINE_REQUEST_CODE);
    }

    private JSONObject lineLogin() throws Exception {
        lua(LINE_LOGIN);
        // A successful LINE result carries the user id and the access token, which the login sends
        // on to the server as auth JSON.
        Intent result = new Intent().putExtra(LineLoginApi.EXTRA_USER_ID, "U4f2a").putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "line-token");
        shadowOf(activity).receiveResult(awaitLineScreen().intent, Activity.RESULT_OK, result);
        return awaitLua("LOGIN_SUCCESS");
    }

    /** A push data message whose fields are Base64 then URL-encoded, as the service reads them. */
    private static RemoteMessage push(String... fields) throws Exception {
        Map<String, String> data = new HashMap<>();
        // Arguments alternate key and value, so their count must be even.
        for (int i = 0; i < fields.length; i += 2) {
            data.put(fields[i], URLEncoder.encode(Base64.getEncoder().encodeToString(fields[i + 1].getBytes(StandardCharsets.UTF_8)), "UTF-8"));
        }
        // "fcm-1" is the Firebase message id that the receipt carries as fcm_message_id.
        return new RemoteMessage("fcm-1", data);
    }

    private MyFirebaseMessagingService service() {
        return Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void assertJobScheduled() {
        assertEquals(MyJobService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void lineLoginScreenResultReachesLua() throws Exception {
        lua(LINE_LOGIN);
        ShadowActivity.IntentForResult screen = awaitLineScreen();
        // The screen must be opened with the configured channel id, YOUR_LINE_CHANNEL_ID.
        assertEquals("YOUR_LINE_CHANNEL_ID", screen.intent.getStringExtra(LineLoginApi.EXTRA_CHANNEL_ID));
        // A cancelled screen reports LOGIN_FAILED with the message "cancel".
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", awaitLua("LOGIN_FAILED").getString("msg"));
        int mark = SdkServer.handled.size();
        JSONObject user = lineLogin();
        assertEquals("line", user.getString("utype"));
        assertTrue(awaitServer(mark, "/sdk/user/authLogin").contains("auth={\"user_id\":\"U4f2a\",\"access_token\":\"line-token\"}"));
        // A request code the SDK does not know still produces LOGIN_FAILED with "Unsupported
        // Request".
        FoyoJPSDK.getInstance().onActivityResult(1234, Activity.RESULT_OK, null);
        assertEquals("Unsupported Request", awaitLua("LOGIN_FAILED").getString("msg"));
    }

    @Test
    public void logoutAfterLineLoginLogsTheLineClientOutInTheBackground() throws Exception {
        lineLogin();
        open("logout", "");
        awaitLua("LOGOUT_SUCCESS");
        // Waits up to 500 settle rounds for the background logout to log under the "Line" tag.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("Line").isEmpty(); i++) {
            settle();
        }
        String logout = ShadowLog.getLogsForTag("Line").get(0).msg;
        // The log names the thread the logout ran on, which must not be main, and the client must
        // be cleared afterwards.
        assertTrue(logout.startsWith("logout channel YOUR_LINE_CHANNEL_ID on ") && !logout.endsWith(" on main"));
        assertNull(LoginAgent.lineApiClient);
    }

    @Test
    public void pushMessageSendsTheReceiptShowsItWithItsPictureAndSchedulesTheJob() throws Exception {
        int mark = SdkServer.handled.size();
        // Id 42 becomes the notification id, and the image URL points at the local server so the
        // picture fetch shows up in its log.
        service().onMessageReceived(push("message_id", "42", "title", "イベント開始", "body", "今すぐログイン",
                "image", "http://127.0.0.1:" + SdkServer.PORT + "/img/event.png"));
        String receipt = awaitServer(mark, "/sdk/push/receipt");
        assertTrue(receipt.contains("message_id=42") && receipt.contains("fcm_message_id=fcm-1"));
        awaitServer(mark, "/img/event.png");
        for (int i = 0; i < 500 && notifications().getNotification(42) == null; i++) {
            settle();
        }
        Notification notification = notifications().getNotification(42);
        assertEquals("イベント開始", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("今すぐログイン", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertJobScheduled();
    }

    @Test
    public void pushWithoutBodyOnlySendsTheReceiptAndABrokenOneOnlySchedulesTheJob() throws Exception {
        int mark = SdkServer.handled.size();
        // Without a body the receipt is still sent and the job started, but no notification is
        // shown.
        service().onMessageReceived(push("message_id", "7", "title", "no body"));
        awaitServer(mark, "message_id=7");
        assertJobScheduled();
        Map<String, String> broken = new HashMap<>();
        // "%%%" cannot be URL-decoded, so the message is dropped apart from the job: no Lua event,
        // no receipt and no notification.
        broken.put("message_id", "%%%");
        service().onMessageReceived(new RemoteMessage("fcm-2", broken));
        assertJobScheduled();
        assertTrue(luaAfterSettling().isEmpty());
        assertFalse(handledSince(mark).contains("fcm-2"));
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void pushWithANonNumericIdIsShownAsNotificationZero() throws Exception {
        service().onMessageReceived(push("message_id", "abc", "title", "t", "body", "b"));
        // A message_id that is not a number falls back to notification id 0.
        assertEquals("b", notifications().getNotification(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void newPushTokenIsSentToTheServer() throws Exception {
        int mark = SdkServer.handled.size();
        service().onNewToken("token-from-firebase");
        // A new Firebase token is uploaded to /sdk/push/token.
        assertTrue(awaitServer(mark, "token=token-from-firebase").contains("/sdk/push/token"));
    }
}
