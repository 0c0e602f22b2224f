/*
 * Robolectric tests, on AppTestBase's started game, for the SDK's account flows as Lua and the
 * local SdkServer see them. They cover init, quick login and relogin, logout, unbind, migration
 * codes, email, feedback mail, language, runtime permissions and network failures. Commands go in
 * through lua or open, and each check waits for the named Lua event or for a request the server
 * handled after a mark. Failure cases also search the server log from that mark to show that no
 * request went out. Tests that change shared server state restore it in finally.
 */
package com.melretec.vjpsdk;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.melretec.vjpsdk.agent.dialog.NoticeDialog;
import com.melretec.vjpsdk.agent.util.DeviceInfo;
import com.melretec.vjpsdk.agent.util.GameConfig;
import com.melretec.vjpsdk.agent.util.UserSession;
import com.rekoo.senkistrike.android.R;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppTestBase;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.SdkServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SdkAccountTest extends AppTestBase {
    private static final String INIT = "{\"action\":\"PlatformToolInit\",\"game_id\":\"1001\",\"channel_id\":\"102\",\"debug_mode\":1,\"productIds\":\"\"}";
    private static final String FEEDBACK = "{\"action\":\"PlatformToolFeedback\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"serverId\":\"s1\",\"serverName\":\"Server 1\"}";

    @Test
    public void initRegistersThePushTokenShowsTheNoticeAndTellsLuaOnce() throws Exception {
        // The SDK init ran during setup, so its request, the push token upload and the notice
        // dialog already come after serverMark.
        String init = awaitServer(serverMark, "/sdk/sdk/init");
        assertTrue(init.contains("gid=1001") && init.contains("zoneid=1"));
        awaitServer(serverMark, "/sdk/push/token");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoticeDialog && notice.isShowing());
        // Sent twice: each Lua init returns "" and gets exactly one INIT_SUCCESS, with no further
        // event after it.
        for (int i = 0; i < 2; i++) {
            assertEquals("", lua(INIT));
            awaitLua("INIT_SUCCESS");
            assertTrue(luaAfterSettling().isEmpty());
        }
    }

    @Test
    public void zeroGameIdAndServerErrorReportInitFail() throws Exception {
        // A zero game id in the manifest metadata makes init fail locally with code 3, followed by
        // a failure reported as code 0 with server error code 10.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt(GameConfig.gameIdKey, 0);
        FoyoJPSDK.getInstance().init(activity);
        assertEquals("3:foyo game id or zone id is empty!please check config", awaitLua("INIT_FAILED").getString("msg"));
        assertEquals("0:server error code : 10", awaitLua("INIT_FAILED").getString("msg"));
    }

    @Test
    public void quickLoginSavesTheUserAndARefusalReachesLua() throws Exception {
        JSONObject user = login();
        assertEquals(user.getString("userid"), UserSession.getUserInfo().getUserId());
        assertEquals("guest", user.getString("utype"));
        // Logs out locally before the device's puid is banned, so the refused quick login has to
        // leave the session empty.
        UserSession.saveUserInfo(null);
        SdkServer.bannedPuids.add(DeviceInfo.getPuid());
        try {
            lua(QUICK_LOGIN);
            assertEquals("server error code : 12", awaitLua("LOGIN_FAILED").getString("msg"));
            assertNull(UserSession.getUserInfo());
        } finally {
            SdkServer.bannedPuids.clear();
        }
    }

    @Test
    public void reLoginReplaysTheSavedLogin() throws Exception {
        JSONObject user = login();
        lua("{\"action\":\"PlatformToolReLogin\"}");
        // Relogin replays the saved JSON, so its event must match the first login's event exactly.
        assertEquals(user.toString(), awaitLua("LOGIN_SUCCESS").toString());
    }

    @Test
    public void logoutClearsTheSessionAndFailsWithoutLogin() throws Exception {
        login();
        open("logout", "");
        awaitLua("LOGOUT_SUCCESS");
        assertFalse(FoyoJPSDK.getInstance().isLogin());
        // Logout through PlatformToolUpdate needs a login: without one it fails with "no login",
        // after one it succeeds.
        String updateLogout = roleCommand("PlatformToolUpdate", "logout", ",\"first\":\"0\"");
        lua(updateLogout);
        assertEquals("no login", awaitLua("LOGOUT_FAILED").getString("msg"));
        login();
        lua(updateLogout);
        awaitLua("LOGOUT_SUCCESS");
    }

    @Test
    public void unbindNeedsALogin() throws Exception {
        int mark = SdkServer.handled.size();
        // Without a login, unbind fails locally and no unbind request reaches the server.
        open("unbind", "");
        assertEquals("unbind account fail!", awaitLua("UNBIND_FAILED").getString("msg"));
        assertFalse(handledSince(mark).contains("unbind"));
        login();
        open("unbind", "");
        awaitLua("UNBIND_SUCCESS");
    }

    @Test
    public void migrationCodeIsIssuedQueriedAndConfirmedOnce() throws Exception {
        login();
        open("GetCode", "");
        String code = awaitLua("GETCODE_SUCCESS").getString("value");
        open("QueryCode", code);
        awaitLua("QUERYCODE_SUCCESS");
        open("QueryCode", "NOSUCHCODE");
        assertEquals("migration code not found", awaitLua("QUERYCODE_FAILED").getString("msg"));
        open("ConfirmCode", code);
        awaitLua("CONFIRMCODE_SUCCESS");
        // A code that was already confirmed cannot be confirmed again.
        open("ConfirmCode", code);
        awaitLua("CONFIRMCODE_FAILED");
        int mark = SdkServer.handled.size();
        // Empty codes are dropped before any request and send no Lua event.
        open("QueryCode", "");
        open("ConfirmCode", "");
        assertTrue(luaAfterSettling().isEmpty());
        assertFalse(handledSince(mark).contains("migration"));
    }

    @Test
    public void emailIsStoredAndAnIllegalOneIsRefusedWithoutRequest() throws Exception {
        login();
        open("addEmail", "player@example.com");
        awaitLua("ADDEMAIL_SUCCESS");
        // A fresh login returns the stored address, which shows that the server kept it.
        assertEquals("player@example.com", login().getString("email"));
        int mark = SdkServer.handled.size();
        // An address that fails the email check is refused without any additionalEmail request.
        open("addEmail", "not-an-email");
        assertEquals("Email is empty or illegal!", awaitLua("ADDEMAIL_FAILED").getString("msg"));
        assertFalse(handledSince(mark).contains("additionalEmail"));
    }

    @Test
    public void feedbackStartsAnEmailChooserForOneOrSeveralRecipients() throws Exception {
        login();
        lua(FEEDBACK);
        // Feedback starts a chooser whose EXTRA_INTENT is the mail intent.
        Intent mail = awaitStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@example.com", mail.getDataString());
        // The subject ends with the role id from the command.
        assertEquals("お問い合わせ r1", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        SdkServer.feedbackRecipients = "a@example.com;b@example.com";
        try {
            lua(FEEDBACK);
            mail = awaitStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            // Recipients from the server are split on ';' into the EXTRA_EMAIL array.
            assertArrayEquals(new String[]{"a@example.com", "b@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        } finally {
            SdkServer.feedbackRecipients = "support@example.com";
        }
    }

    @Test
    public void switchedLanguageIsAppliedAndSent() throws Exception {
        // Language 1 gives English, both for the app locale and for the next init request.
        FoyoJPSDK.getInstance().switchLanguage(1);
        assertEquals("en", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        int mark = SdkServer.handled.size();
        FoyoJPSDK.getInstance().init(activity);
        assertTrue(awaitServer(mark, "/sdk/sdk/init").contains("language=en"));
    }

    @Test
    public void deniedPermissionShowsTheSettingsDialogWhoseExitEndsTheGame() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // The permission chain asks for phone state first with code 2001; the next step uses 2002.
        assertEquals(2001, request.requestCode);
        game.onRequestPermissionsResult(2001, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.fyjp_permission_phone), shadowOf(dialog).getMessage());
        // The negative button exits, and the IExitListener set in AppActivity turns that into
        // finish.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void grantedPermissionMovesOnToTheNextInTheChain() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2002, shadowOf(game).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutNetworkARequestFailsAtOnceWithTheToast() throws Exception {
        login();
        // With no active network, requests fail before they are sent: login reports "onFailed
        // ,response is null", the others report "response is null", and the network error toast is
        // shown.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int mark = SdkServer.handled.size();
        lua(QUICK_LOGIN);
        assertEquals("onFailed ,response is null", awaitLua("LOGIN_FAILED").getString("msg"));
        settle();
        assertEquals(app.getString(R.string.fyjp_net_error), ShadowToast.getTextOfLatestToast());
        assertFalse(handledSince(mark).contains("quickLogin"));
        String[][] opens = {{"GetCode", "GETCODE_FAILED"}, {"QueryCode", "QUERYCODE_FAILED"},
                {"ConfirmCode", "CONFIRMCODE_FAILED"}, {"unbind", "UNBIND_FAILED"}};
        for (String[] command : opens) {
            open(command[0], "CODE");
            assertEquals(command[0], "response is null", awaitLua(command[1]).getString("msg"));
        }
        lua(FEEDBACK);
        assertTrue(ShadowToast.showedToast("response is null"));
    }

    @Test
    public void anErrorStatusFromTheServerReachesTheCaller() throws Exception {
        login();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(GameConfig.serverUrlKey, "http://127.0.0.1:" + SdkServer.PORT + "/none/");
        open("addEmail", "player@example.com");
        assertEquals("response code : 404", awaitLua("ADDEMAIL_FAILED").getString("msg"));
        lua(FEEDBACK);
        // Feedback reports failures as a toast instead of a Lua event, so the loop waits for the
        // toast.
        for (int i = 0; i < 500 && !ShadowToast.showedToast("response code : 404"); i++) {
            settle();
        }
        assertTrue(ShadowToast.showedToast("response code : 404"));
    }
}
