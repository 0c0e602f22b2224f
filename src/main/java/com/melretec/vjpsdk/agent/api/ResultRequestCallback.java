/*
 * Follows the same flow as ResponseResultCallback, except that a 200 body is passed without the
 * null placeholder, and b(what, response) reports the error without the network toast.
 */
package com.melretec.vjpsdk.agent.api;

import com.melretec.vjpsdk.agent.listener.JPResultCallback;
import com.yanzhenjie.nohttp.rest.c;
import com.yanzhenjie.nohttp.rest.h;

/**
 * Passes a 200 body to ResponseHandler.handleResult. For other statuses it reports "response code
 * : N". resultCallback must be non-null.
 */
public final class ResultRequestCallback implements c {
    final JPResultCallback resultCallback;
    final ApiManager apiManager;

    public ResultRequestCallback(ApiManager apiManager, JPResultCallback resultCallback) {
        this.apiManager = apiManager;
        this.resultCallback = resultCallback;
    }

    @Override
    public void a(int what, h response) {
        if (response.b().f() == 200) {
            ResponseHandler.handleResult(response.c().toString(), resultCallback);
        } else {
            resultCallback.onFail("response code : " + response.b().f());
        }
    }

    @Override
    public void b(int what, h response) {
        String errInfo =  (response != null ?
                response.c() != null ?
                        response.c().toString()
                        : "o is null "
                :
                "response is null");
        // There is no showNetError here, so a failure reaches only resultCallback. Offline,
        // ApiManager.request has already shown the toast before calling b(0, null).
        resultCallback.onFail(errInfo);
    }

    @Override
    public void a(int what) {

    }

    @Override
    public void b(int what) {

    }
}
