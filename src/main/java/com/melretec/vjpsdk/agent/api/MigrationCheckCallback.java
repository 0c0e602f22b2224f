/*
 * Turns a migration check response into a JPResultCallback outcome. A parsed success calls
 * onSuccess, a server error passes the parser's message, and any other value of response.b().f()
 * passes "response code : N". b(what, response) reports the body or a placeholder and then shows
 * the network error toast.
 */
package com.melretec.vjpsdk.agent.api;

import com.melretec.vjpsdk.agent.listener.JPResultCallback;
import com.yanzhenjie.nohttp.rest.c;
import com.yanzhenjie.nohttp.rest.h;

public final class MigrationCheckCallback implements c {
    final JPResultCallback resultCallback;
    final ApiManager apiManager;

    public MigrationCheckCallback(ApiManager apiManager, JPResultCallback resultCallback) {
        this.apiManager = apiManager;
        this.resultCallback = resultCallback;
    }

    @Override
    public void a(int what, h response) {
        // Only 200 is parsed. A value of 404, for example, becomes onFail("response code : 404").
        if (response.b().f() == 200) {
            String result = (response != null ?
                    response.c() != null ?
                            response.c().toString()
                            : "o is null "
                    :
                    "response is null");
            ResponseParser responseParser = new ResponseParser(result);
            if (responseParser.isSuccess()) {
                resultCallback.onSuccess();
            } else {
                // The message is passed unchanged, without ResponseHandler.getErrorMessage, unlike
                // OrderRequestCallback.
                resultCallback.onFail(responseParser.message);
            }
        } else {
            String errorInfo = "response code : " + response.b().f();
            resultCallback.onFail(errorInfo);
        }
    }

    /**
     * Reports the body or a placeholder to resultCallback, then shows the toast.
     */
    @Override
    public void b(int what, h response) {
        String errInfo =  (response != null ?
                response.c() != null ?
                        response.c().toString()
                        : "o is null "
                :
                "response is null");
        resultCallback.onFail(errInfo);
        apiManager.showNetError();
    }

    @Override
    public void a(int what) {

    }

    @Override
    public void b(int what) {

    }
}
