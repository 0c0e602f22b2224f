/*
 * Turns the create-order response into ApiManager.OrderCallback results. A parsed success passes
 * the oid and goods_id strings, and a server error passes the text ResponseHandler maps from the
 * parser's code. Any other value passes a fixed net-error text. b(what, response) reports a
 * service error text and then shows the network error toast.
 */
package com.melretec.vjpsdk.agent.api;

import com.yanzhenjie.nohttp.rest.c;
import com.yanzhenjie.nohttp.rest.h;

/**
 * Result handler for the create-order request. orderCallback may be null, and every call to it
 * is guarded.
 */
public final class OrderRequestCallback implements c {
    final ApiManager.OrderCallback orderCallback;
    final ApiManager apiManager;


    public OrderRequestCallback(ApiManager apiManager, ApiManager.OrderCallback orderCallback) {
        this.apiManager = apiManager;
        this.orderCallback = orderCallback;
    }

    @Override
    public void a(int what, h response) {
        // Only 200 is parsed. A value of 500 gives "net err code:500,please a later again".
        if (response.b().f() == 200) {
            String result = response.c().toString();
            ResponseParser responseParser = new ResponseParser(result);
            if (responseParser.isSuccess()) {
                String oid = responseParser.getString("oid");
                String goods_id = responseParser.getString("goods_id");
                if (orderCallback != null) {
                    orderCallback.onSuccess(oid,goods_id);
                }
            } else {
                if (orderCallback != null) {
                    // The code is mapped through ResponseHandler.getErrorMessage, so the caller
                    // gets that text instead of the parser's message.
                    orderCallback.onFail(ResponseHandler.getErrorMessage(responseParser.code));
                }
            }
        } else {
            if (orderCallback != null) {
                String errInfo = "net err code:" + response.b().f() + ",please a later again";
                orderCallback.onFail(errInfo);
            }
        }
    }

    @Override
    public void b(int what, h response) {
        if (orderCallback != null) {
            // The text is "service   err:" plus the body or a placeholder, for example "service
            // err:response is null" when offline.
            String errInfo = "service   err:" + (response != null ?
                    response.c() != null ?
                            response.c().toString()
                            : "o is null "
                    :
                    "response is null");
            orderCallback.onFail(errInfo);
        }
        // The toast is outside the null check, so it appears even when no orderCallback is set.
        apiManager.showNetError();
    }

    @Override
    public void a(int what) {
    }

    @Override
    public void b(int what) {
    }
}
