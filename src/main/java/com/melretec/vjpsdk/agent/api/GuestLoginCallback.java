/*
 * Handles the guest login response and drives the loading dialog passed in: a(int) shows it and
 * b(int) dismisses it. A 200 result with a successful parse saves the user in UserSession, and a
 * server error goes to ResponseHandler.handleLoginError. Both of these then call
 * LoginNotifier.notifyLogin. Other values and b(what, response) report loginFail to the SDK's
 * login listener, and b also shows the network error toast.
 */
package com.melretec.vjpsdk.agent.api;

import android.app.Dialog;

import com.melretec.vjpsdk.FoyoJPSDK;
import com.melretec.vjpsdk.agent.listener.JPLoginListener;
import com.melretec.vjpsdk.agent.model.UserInfo;
import com.melretec.vjpsdk.agent.util.DialogUtil;
import com.melretec.vjpsdk.agent.util.LoginNotifier;
import com.melretec.vjpsdk.agent.util.UserSession;
import com.yanzhenjie.nohttp.rest.c;
import com.yanzhenjie.nohttp.rest.h;

public final class GuestLoginCallback implements c {
    final Dialog dialog;
    final ApiManager apiManager;


    public GuestLoginCallback(ApiManager apiManager, Dialog dialog) {
        this.apiManager = apiManager;
        this.dialog = dialog;
    }

    @Override
    public void a(int what, h response) {
        // Only 200 is parsed. A value of 502, for example, gives loginFail("onFailed : code =
        // 502") and no notifyLogin.
        if (response.b().f() == 200) {
            String result = (response != null ?
                    response.c() != null ?
                            response.c().toString()
                            : "o is null "
                    :
                    "response is null");
            ResponseParser responseParser = new ResponseParser(result);
            if (responseParser.isSuccess()) {
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(responseParser.getString("userid"));
                userInfo.setToken(responseParser.getString("token"));
                userInfo.setEmail(responseParser.getString("email"));
                userInfo.setEmailState(responseParser.getString("email_status"));
                userInfo.setNickName(responseParser.getString("nickname"));
                userInfo.setUserType(responseParser.getString("utype"));
                userInfo.setAutoLogin(responseParser.getString("auto_login"));
                // is_new is read here and in loginByAuth, but AccountResultCallback does not read
                // it.
                userInfo.setIsNew(responseParser.getString("is_new"));
                userInfo.setUnionid(responseParser.optString("unionid"));
                userInfo.setAreaCode(responseParser.data.optString("phone_code"));
                UserSession.saveUserInfo(userInfo);
            } else {
                ResponseHandler.handleLoginError(responseParser.code);
            }
            // notifyLogin runs after both branches, so it also runs when the server rejected the
            // login.
            LoginNotifier.notifyLogin();
        } else {
            JPLoginListener loginListener = FoyoJPSDK.getInstance().getLoginListener();
            if(loginListener != null) {
                loginListener.loginFail("onFailed : code = " + response.b().f());
            }
        }
    }

    @Override
    public void b(int what, h response) {
        JPLoginListener loginListener = FoyoJPSDK.getInstance().getLoginListener();
        if(loginListener != null){
            // The text is "onFailed ," plus the body or a placeholder, such as "onFailed ,response
            // is null" when offline.
            loginListener.loginFail("onFailed ," + (response != null ?
                    response.c() != null ?
                            response.c().toString()
                            : "o is null "
                    :
                    "response is null"));
        }
        apiManager.showNetError();
    }

    @Override
    public void a(int what) {
        DialogUtil.showDialog(dialog);
    }

    @Override
    public void b(int what) {
        DialogUtil.dismissDialog(dialog);
    }
}
