package com.melretec.vjpsdk.agent.util;

import com.melretec.vjpsdk.FoyoJPSDK;
import com.melretec.vjpsdk.agent.listener.JPLoginListener;
import com.melretec.vjpsdk.agent.model.UserInfo;

/**
 * Tells the login listener: success with the saved user, when there is one, or a failure.
 */
public class LoginNotifier {

    public static void notifyLogin() {
        UserInfo userInfo = UserSession.getUserInfo();
        JPLoginListener loginListener = FoyoJPSDK.getInstance().getLoginListener();
        if (userInfo != null && loginListener != null) {
            loginListener.loginSuccess(userInfo);
        }
    }

    public static void notifyFail(String msg) {
        JPLoginListener loginListener = FoyoJPSDK.getInstance().getLoginListener();
        if (loginListener != null) {
            loginListener.loginFail(msg);
        }
    }
}
