package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Line SDK's login entry: the login screen is an intent that the host answers
 * (no Line app or server is here); the result comes back as intent extras, read by
 * getLoginResultFromIntent. No extras (a user who backed out) is a cancel.
 */
public class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_ERROR = "error";

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(ACTION_LOGIN).putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data != null && data.hasExtra(EXTRA_ERROR)) {
            return new LineLoginResult(LineLoginResult.ResponseCode.INTERNAL_ERROR, null, null, data.getStringExtra(EXTRA_ERROR));
        }
        if (data == null || !data.hasExtra(EXTRA_USER_ID)) {
            return new LineLoginResult(LineLoginResult.ResponseCode.CANCEL, null, null, "cancel");
        }
        return new LineLoginResult(LineLoginResult.ResponseCode.SUCCESS,
                data.getStringExtra(EXTRA_USER_ID), data.getStringExtra(EXTRA_ACCESS_TOKEN), null);
    }
}
