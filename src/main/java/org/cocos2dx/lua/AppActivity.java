/*
 * Hosts the Cocos2d-x Lua game and bridges it to the SDK. Lua calls the static platformToolAction
 * with a JSON command, which a fresh PlatformTool handles. onCreate registers SDK listeners that
 * turn init, login, logout and pay outcomes into JSON events. Every event reaches Lua through
 * doLuaAction, which posts a call to the Lua global PlatformToolCallback on the GL thread. Each
 * lifecycle, new-intent, activity-result and permission callback is passed on to the SDK
 * singleton, and the permission helper's exit listener finishes this activity.
 */
package org.cocos2dx.lua;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melretec.vjpsdk.FoyoJPSDK;
import com.melretec.vjpsdk.agent.listener.JPInitStatusListener;
import com.melretec.vjpsdk.agent.listener.JPLoginListener;
import com.melretec.vjpsdk.agent.listener.JPLogoutListener;
import com.melretec.vjpsdk.agent.listener.JPPayListener;
import com.melretec.vjpsdk.agent.model.PayResult;
import com.melretec.vjpsdk.agent.model.UserInfo;
import com.melretec.vjpsdk.agent.permission.PermissionUtil;
import com.melretec.vjpsdk.agent.permission.abs.IExitListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's activity. Lua calls platformToolAction with a JSON command; results go back to Lua as
 * JSON events through doLuaAction.
 */
public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";
    /** The Lua global function that receives the platform events. */
    private static final String LUA_CALLBACK = "PlatformToolCallback";
    /**
     * Set by each onCreate, so it refers to the latest created activity; getInstance returns null
     * before the first one.
     */
    private static AppActivity instance;

    public boolean debugMode = false;
    /**
     * Set only by the SDK's init-success callback; Lua hears INIT_SUCCESS only when
     * platformInitSuccess is called.
     */
    public boolean bInitSuccess = false;
    public boolean showFloatView = false;
    /** The last login as JSON, replayed by PlatformToolReLogin. */
    public String userInfo = "";

    public static AppActivity getInstance() {
        return instance;
    }

    /**
     * Lua's entry for every platform command.
     */
    public static String platformToolAction(String json) {
        // A new PlatformTool is built for each command; its return string goes straight back to
        // Lua, while later outcomes arrive as events through doLuaAction.
        return new PlatformTool().doAction(json);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the SDK is set up, so anything reaching AppActivity.getInstance during
        // init or onCreate gets this activity.
        instance = this;
        FoyoJPSDK sdk = FoyoJPSDK.getInstance();
        sdk.setInitStatusListener(new JPInitStatusListener() {
            @Override
            public void initSuccess() {
                bInitSuccess = true;
            }

            @Override
            public void initFail(int code, String msg) {
                // The failure reaches Lua as "code:msg"; for example code 3 with message "bad
                // config" gives "3:bad config".
                sendEvent("INIT_FAILED", code + ":" + msg);
            }
        });
        sdk.setLoginListener(new JPLoginListener() {
            @Override
            public void loginSuccess(UserInfo user) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("userid", user.getUserId());
                    json.put("token", user.getToken());
                    json.put("nickname", user.getNickName());
                    json.put("email", user.getEmail());
                    json.put("email_status", user.getEmailState());
                    json.put("utype", user.getUserType());
                    json.put("auto_login", user.getAutoLogin());
                    json.put("is_new", user.getIsNew());
                    json.put("unionid", user.getUnionid());
                    json.put("phone_code", user.getAreaCode());
                    // Saved before the "event" key is added, so the JSON that relogin replays
                    // holds only the user fields.
                    userInfo = json.toString();
                    json.put("event", "LOGIN_SUCCESS");
                    doLuaAction(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loginFail(String msg) {
                sendEvent("LOGIN_FAILED", msg);
            }
        });
        sdk.setLogoutListener(new JPLogoutListener() {
            @Override
            public void LogoutSuccess() {
                // Clears the saved login JSON that relogin replays.
                userInfo = "";
                sendEvent("LOGOUT_SUCCESS", null);
            }

            @Override
            public void LogoutFailed(String msg) {
                sendEvent("LOGOUT_FAILED", msg);
            }
        });
        sdk.setPayListener(new JPPayListener() {
            @Override
            public void onSuccess(PayResult result) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("event", "PAY_SUCCESS");
                    // A null result still sends PAY_SUCCESS, just without goodsId and orderId.
                    if (result != null) {
                        json.put("goodsId", result.goodsId);
                        json.put("orderId", result.platformOrderId);
                    }
                    doLuaAction(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                sendEvent("PAY_CANCEL", null);
            }

            @Override
            public void onGpStatus(String status) {
                // The status string becomes the message of a PAY_FAILED event.
                sendEvent("PAY_FAILED", status);
            }
        });
        // Every listener is set before init and onCreate, so outcomes reported during init have a
        // receiver.
        sdk.init(this);
        sdk.onCreate(this);
        PermissionUtil.getInstance().setExitListener(new IExitListener() {
            @Override
            public void exit() {
                AppActivity.this.exit();
            }
        });
        // The request starts last, after the exit listener is in place, so a refusal that ends in
        // exit can finish this activity.
        PermissionUtil.getInstance().requestPermissions(this);
    }

    /**
     * Sends an event to Lua; a message goes under both "value" and "msg", as PlatformTool does.
     */
    private void sendEvent(String event, String msg) {
        try {
            JSONObject json = new JSONObject();
            json.put("event", event);
            // A null message leaves out both keys, so Lua sees only the event name.
            if (msg != null) {
                json.put("value", msg);
                json.put("msg", msg);
            }
            doLuaAction(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void platformInitSuccess() {
        sendEvent("INIT_SUCCESS", null);
    }

    /**
     * Hands the JSON event to Lua on the GL thread.
     */
    public void doLuaAction(final String json) {
        // The Lua bridge is called from the GL thread; posting here keeps SDK callbacks, whatever
        // thread they run on, from calling it directly.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(LUA_CALLBACK, json);
            }
        });
    }

    public void shareFb(String imagePath, String videoPath, String url, String title, String desc) {
        // The share values reach ShareActivity as extras under these names, nulls included.
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        startActivity(intent);
    }

    public void exit() {
        finish();
    }

    public void copyClip(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is fixed; getCopy reads only the clip's text.
        clipboard.setPrimaryClip(ClipData.newPlainText("guid", text));
    }

    public void getCopy() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // A missing clip or an empty one gives ""; coerceToText turns non-text items such as URIs
        // into text.
        String text = clip != null && clip.getItemCount() > 0 ? String.valueOf(clip.getItemAt(0).coerceToText(this)) : "";
        try {
            JSONObject json = new JSONObject();
            json.put("event", "GETCOPY_SUCCESS");
            json.put("value", text);
            doLuaAction(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void controlFlowView() {
        // These files hold no float view: only the state that Lua asked for is recorded.
        Log.d(TAG, "showFloatView=" + showFloatView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FoyoJPSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FoyoJPSDK.getInstance().onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FoyoJPSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FoyoJPSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FoyoJPSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The SDK is torn down before the superclass's onDestroy, the reverse of the order used in
        // onCreate.
        FoyoJPSDK.getInstance().onDestory();
        super.onDestroy();
    }
}
