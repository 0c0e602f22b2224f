/*
 * Handles an account request's result for a JPResultCallback. a(what, response) parses the body
 * with ResponseParser and reports onSuccess or onFail. b(what, response) reports the body or a
 * placeholder and then asks apiManager for the network error toast. The one-argument a and b do
 * nothing.
 */
package com.melretec.vjpsdk.agent.api;

import com.melretec.vjpsdk.agent.listener.JPResultCallback;
import com.melretec.vjpsdk.agent.model.UserInfo;
import com.yanzhenjie.nohttp.rest.c;
import com.yanzhenjie.nohttp.rest.h;

public final class AccountResultCallback implements c {
    final JPResultCallback resultCallback;
    final ApiManager apiManager;
    public AccountResultCallback(ApiManager apiManager,JPResultCallback resultCallback){
        this.apiManager = apiManager;
        this.resultCallback = resultCallback;
    }

    @Override
    public void a(int what, h response) {
        // Only the value 200 from response.b().f() leads to parsing. Any other value is reported
        // as "response code : N", so 500 gives "response code : 500".
        if (response.b().f() == 200) {
            String result = (response != null ?
                    response.c() != null ?
                            response.c().toString()
                            : "o is null "
                    :
                    "response is null");
            ResponseParser responseParser = new ResponseParser(result);
            // isSuccess picks the branch. On failure the parser's message field goes to onFail
            // unchanged, not mapped through ResponseHandler.
            if (responseParser.isSuccess()) {
                // Most fields are read with getString and unionid with optString. phone_code comes
                // straight from the parser's data object.
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(responseParser.getString("userid"));
                userInfo.setToken(responseParser.getString("token"));
                userInfo.setEmail(responseParser.getString("email"));
                userInfo.setEmailState(responseParser.getString("email_status"));
                userInfo.setNickName(responseParser.getString("nickname"));
                userInfo.setUserType(responseParser.getString("utype"));
                userInfo.setAutoLogin(responseParser.getString("auto_login"));
                userInfo.setUnionid(responseParser.optString("unionid"));
                userInfo.setAreaCode(responseParser.data.optString("phone_code"));
                // onSuccess takes no arguments, so the caller learns only that the request
                // succeeded.
                resultCallback.onSuccess();
            } else {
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
