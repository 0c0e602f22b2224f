package com.melretec.vjpsdk.agent.api;

import com.yanzhenjie.nohttp.rest.c;
import com.yanzhenjie.nohttp.rest.h;

/**
 * Result handler for the forgot-password request. forgetPwdCallback may be null, and every call to
 * it is guarded.
 */
public final class ForgetPwdRequestCallback implements c {
    final ApiManager.ForgetPwdCallback forgetPwdCallback;
    final ApiManager apiManager;


    public ForgetPwdRequestCallback(ApiManager apiManager, ApiManager.ForgetPwdCallback forgetPwdCallback) {
        this.apiManager = apiManager;
        this.forgetPwdCallback = forgetPwdCallback;
    }

    @Override
    public void a(int what, h response) {
        if (response.b().f() == 200) {
            // Assumes a non-null body on HTTP 200.
            String result = response.c().toString();
            ResponseParser responseParser = new ResponseParser(result);
            if (responseParser.isSuccess()) {
                String oid = responseParser.getString("oid");
                String goods_id = responseParser.getString("goods_id");
                if (forgetPwdCallback != null) {
                    forgetPwdCallback.onSuccess(oid,goods_id);
                }
            } else {
                if (forgetPwdCallback != null) {
                    forgetPwdCallback.onFail(ResponseHandler.getErrorMessage(responseParser.code));
                }
            }
        } else {
            if (forgetPwdCallback != null) {
                // For status 500 this gives "net err code:500,please a later again".
                String errInfo = "net err code:" + response.b().f() + ",please a later again";
                forgetPwdCallback.onFail(errInfo);
            }
        }
    }

    /**
     * Reports the body or a placeholder, prefixed "service   err:", then shows the toast.
     */
    @Override
    public void b(int what, h response) {
        if (forgetPwdCallback != null) {
            String errInfo = "service   err:" + (response != null ?
                    response.c() != null ?
                            response.c().toString()
                            : "o is null "
                    :
                    "response is null");
            forgetPwdCallback.onFail(errInfo);
        }
        apiManager.showNetError();
    }

    @Override
    public void a(int what) {
    }

    @Override
    public void b(int what) {
    }
}
