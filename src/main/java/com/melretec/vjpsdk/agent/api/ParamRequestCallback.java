package com.melretec.vjpsdk.agent.api;

import com.melretec.vjpsdk.agent.listener.JPParamCallback;
import com.yanzhenjie.nohttp.rest.c;
import com.yanzhenjie.nohttp.rest.h;

/**
 * Passes the data object on a server success, and the code plus its mapped message on a server
 * error. paramCallback must be non-null.
 */
public final class ParamRequestCallback implements c {
    final JPParamCallback paramCallback;
    final ApiManager apiManager;


    public ParamRequestCallback(ApiManager apiManager, JPParamCallback paramCallback) {
        this.apiManager = apiManager;
        this.paramCallback = paramCallback;
    }

    @Override
    public void a(int what, h response) {
        // A non-200 status reports nothing to paramCallback.
        if (response.b().f() == 200) {
            String msg = (response != null ?
                    response.c() != null ?
                            response.c().toString()
                            : "o is null "
                    :
                    "response is null");
            JPParamCallback resultCallback = paramCallback;
            ResponseParser responseParser = new ResponseParser(msg);

            if (responseParser.isSuccess()) {
                resultCallback.success(responseParser.data);
            } else {
                resultCallback.onFail(responseParser.code, ResponseHandler.getErrorMessage(responseParser.code));
            }
        }
    }

    /**
     * Only logs and shows the toast. paramCallback is not told about the failure.
     */
    @Override
    public void b(int what, h response) {
        new StringBuilder().append("onFailed = ").append(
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
