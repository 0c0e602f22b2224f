package com.melretec.vjpsdk.agent.util;

import com.melretec.vjpsdk.agent.model.FyjpRoleInfo;
import com.melretec.vjpsdk.agent.model.UserInfo;

/**
 * The logged-in user and the role in play; saving a null user logs out.
 */
public class UserSession {
    private static UserInfo userInfo;
    private static FyjpRoleInfo roleInfo;

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void saveUserInfo(UserInfo user) {
        userInfo = user;
    }

    public static boolean isLogin() {
        return userInfo != null;
    }

    public static FyjpRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public static void saveRoleInfo(FyjpRoleInfo role) {
        roleInfo = role;
    }
}
