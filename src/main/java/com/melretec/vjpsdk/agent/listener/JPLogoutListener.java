/*
 * Receives the logout outcome: success, or failure with a message.
 */
package com.melretec.vjpsdk.agent.listener;

/**
 * Logout result.
 */
public interface JPLogoutListener {
    void LogoutSuccess();

    void LogoutFailed(String msg);
}
