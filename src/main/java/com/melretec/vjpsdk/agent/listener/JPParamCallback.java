package com.melretec.vjpsdk.agent.listener;

import org.json.JSONObject;

/**
 * Result of a request that returns a data object.
 */
public interface JPParamCallback {
    void success(JSONObject json);

    void onFail(int errcode, String msg);
}
