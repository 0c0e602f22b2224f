package com.melretec.vjpsdk.agent.login;

/**
 * Starts the Line login (run on a background thread by FoyoJPSDK.lineLogin).
 */
public final class LineLoginTask implements Runnable {
    final LoginAgent loginAgent;

    public LineLoginTask(LoginAgent loginAgent) {
        this.loginAgent = loginAgent;
    }

    @Override
    public void run() {
        loginAgent.startLineLogin();
    }
}
