/*
 * Relays a response to a JPResultCallback. A 200 body, or a placeholder if the body is null, goes
 * to ResponseHandler.handleResult, which decides between success and failure. Other values report
 * "response code : N". b(what, response) reports the body or a placeholder and then shows the
 * network error toast.
 */
package com.melretec.vjpsdk.agent.api;

import com.melretec.vjpsdk.agent.listener.JPResultCallback;
import com.yanzhenjie.nohttp.rest.c;
import com.yanzhenjie.nohttp.rest.h;

public final class ResponseResultCallback implements c {
    final JPResultCallback resultCallback;
    final ApiManager apiManager;

    public ResponseResultCallback(ApiManager apiManager, JPResultCallback resultCallback) {
        this.apiManager = apiManager;
        this.resultCallback = resultCallback;
    }

    @Override
    public void a(int what, h response) {
        if (response.b().f() == 200) {
            String result = (response != null ?
                    response.c() != null ?
                            response.c().toString()
                            : "o is null "
                    :
                    "response is null");
            // Parsing and the success check are left to handleResult, unlike
            // MigrationCheckCallback, which parses the body itself.
            ResponseHandler.handleResult(result, resultCallback);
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
