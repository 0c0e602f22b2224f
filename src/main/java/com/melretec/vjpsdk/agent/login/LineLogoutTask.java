package com.melretec.vjpsdk.agent.login;

/**
 * Logs the Line client out (run on a background thread by FoyoJPSDK.logout).
 */
public final class LineLogoutTask implements Runnable {
    final LoginAgent loginAgent;

    public LineLogoutTask(LoginAgent loginAgent) {
        this.loginAgent = loginAgent;
    }

    @Override
    public void run() {
        loginAgent.logoutLine();
    }
}
