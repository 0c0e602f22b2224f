/*
 * startLineLogin reads the channel id from meta-data and creates the shared Line client. It builds
 * the login intent and starts it on the UI thread with request code 3000, so the result comes back
 * through the activity's onActivityResult. logoutLine clears the shared client before logging it
 * out. buildLineLoginParam packs the Line user id and token as JSON for the server.
 */
package com.melretec.vjpsdk.agent.login;

import android.app.Activity;
import android.content.Intent;

import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.melretec.vjpsdk.FoyoJPSDK;
import com.melretec.vjpsdk.agent.util.AppInfo;
import com.melretec.vjpsdk.agent.util.GameConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Line login: starts the Line login screen, whose result FoyoJPSDK.onActivityResult reads, and
 * keeps the Line client of the channel (a manifest setting) until logout.
 */
public class LoginAgent {
    public static final int LINE_REQUEST_CODE = 3000;
    public static LineApiClient lineApiClient;

    public static final class InstanceHolder {
        private static final LoginAgent instance = new LoginAgent();

        public static LoginAgent getInstance() {
            return instance;
        }
    }

    void startLineLogin() {
        final Activity activity = FoyoJPSDK.getInstance().getActivity();
        String channelId = AppInfo.getMetaData(activity, GameConfig.lineChannelKey);
        lineApiClient = new LineApiClient(channelId);
        final Intent intent = LineLoginApi.getLoginIntent(activity, channelId);
        // The start is posted to the UI thread because this method is run from a background
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(intent, LINE_REQUEST_CODE);
            }
        });
    }

    void logoutLine() {
        // The field is copied and nulled first, so a second logout finds null and does nothing.
        LineApiClient client = lineApiClient;
        lineApiClient = null;
        if (client != null) {
            client.logout();
        }
    }

    /**
     * The auth that the server's Line login takes: {"user_id":..,"access_token":..}.
     */
    public static String buildLineLoginParam(String userId, String accessToken) {
        JSONObject param = new JSONObject();
        try {
            param.put("user_id", userId);
            param.put("access_token", accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param.toString();
    }
}
