/*
 * Receives the login outcome: the account on success, else a message.
 */
package com.melretec.vjpsdk.agent.listener;

import com.melretec.vjpsdk.agent.model.UserInfo;

/**
 * Login result.
 */
public interface JPLoginListener {
    void loginSuccess(UserInfo userInfo);

    void loginFail(String msg);
}
