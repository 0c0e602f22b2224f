package com.melretec.vjpsdk.agent.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's answer {"code":..,"message":..,"data":{..}}; code 0 is success. A body that is
 * no JSON object gives code -1 with the body as message. data is null when the answer has none.
 */
public class ResponseParser {
    public int code = -1;
    public String message;
    public JSONObject data;

    public ResponseParser(String body) {
        try {
            JSONObject json = new JSONObject(body);
            code = json.optInt("code", -1);
            message = json.optString("message");
            data = json.optJSONObject("data");
        } catch (JSONException e) {
            message = body;
        }
    }

    public boolean isSuccess() {
        return code == 0;
    }

    /**
     * The data field, null when it is missing.
     */
    public String getString(String key) {
        return data == null || data.isNull(key) ? null : data.optString(key);
    }

    /**
     * The data field, "" when it is missing.
     */
    public String optString(String key) {
        return data == null ? "" : data.optString(key);
    }
}
