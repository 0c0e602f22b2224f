package com.melretec.vjpsdk.agent.api;

import com.yanzhenjie.nohttp.rest.c;
import com.yanzhenjie.nohttp.rest.h;

/**
 * Handles the FCM receipt report. The outcome is not passed to any listener. Only a transport
 * failure is visible to the user, as the network error toast.
 */
public final class FcmReceivedCallback implements c {
    final ApiManager apiManager;
    public FcmReceivedCallback(ApiManager apiManager) {
        this.apiManager = apiManager;
    }

    @Override
    public void a(int what, h response) {

        new StringBuilder().append("request code = ").append(
                response.b().f()
        );
        if (response.b().f() == 200) {
            // A null body is parsed as the placeholder text "o is null ".
            String result = (response != null ?
                    response.c() != null ?
                            response.c().toString()
                            : "o is null "
                    :
                    "response is null");
            ResponseParser resultParser = new ResponseParser(result);
        } else {
            new StringBuilder().append("request FCMReceived onFailed = ").append(
                    response.b().f()
            );
        }
    }

    @Override
    public void b(int what, h response) {
        new StringBuilder().append("request FCMReceived onFailed = ").append(
                response != null ?
                        response.c() != null ?
                                response.c().toString()
                                : "o is null "
                        :
                        "response is null"
        );
        apiManager.showNetError();
    }

    @Override
    public void a(int what) {
    }

    @Override
    public void b(int what) {

    }
}
