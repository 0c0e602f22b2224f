/*
 * Maps server replies to callbacks. handleLoginError formats the code and passes the text to the
 * login listener. handleResult parses a body and reports success only for code 0.
 */
package com.melretec.vjpsdk.agent.api;

import com.melretec.vjpsdk.agent.listener.JPResultCallback;
import com.melretec.vjpsdk.agent.util.LoginNotifier;

/**
 * Turns the server's error codes into messages and results into callbacks.
 */
public class ResponseHandler {

    public static String getErrorMessage(int code) {
        return "server error code : " + code;
    }

    public static void handleLoginError(int code) {
        LoginNotifier.notifyFail(getErrorMessage(code));
    }

    public static void handleResult(String body, JPResultCallback callback) {
        ResponseParser responseParser = new ResponseParser(body);
        if (responseParser.isSuccess()) {
            callback.onSuccess();
        } else {
            // For a body that is not a JSON object, this message is the body itself.
            callback.onFail(responseParser.message);
        }
    }
}
