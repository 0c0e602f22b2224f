package com.melretec.vjpsdk.agent.api;

import com.melretec.vjpsdk.agent.listener.JPParamCallback;
import com.yanzhenjie.nohttp.rest.c;
import com.yanzhenjie.nohttp.rest.h;

/**
 * Passes the data object on a server success, and the code plus its mapped message on a server
 * error. Another status passes the status and "response code : N". paramCallback must be non-null.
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
        if (response.b().f() == 200) {
            String result = (response != null ?
                    response.c() != null ?
                            response.c().toString()
                            : "o is null "
                    :
                    "response is null");
            ResponseParser responseParser = new ResponseParser(result);

            if (responseParser.isSuccess()) {
                paramCallback.success(responseParser.data);
            } else {
                paramCallback.onFail(responseParser.code, ResponseHandler.getErrorMessage(responseParser.code));
            }
        } else {
            paramCallback.onFail(response.b().f(), "response code : " + response.b().f());
        }
    }

    /**
     * Reports the body or a placeholder to paramCallback, then shows the toast.
     */
    @Override
    public void b(int what, h response) {
        String errInfo =  (response != null ?
                response.c() != null ?
                        response.c().toString()
                        : "o is null "
                :
                "response is null");
        paramCallback.onFail(-1, errInfo);
        apiManager.showNetError();
    }

    @Override
    public void a(int what) {

    }

    @Override
    public void b(int what) {

    }
}
