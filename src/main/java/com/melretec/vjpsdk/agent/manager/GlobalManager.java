package com.melretec.vjpsdk.agent.manager;

/**
 * Holds the server configuration of the last init.
 */
public class GlobalManager {
    private static final GlobalManager instance = new GlobalManager();
    public GlobalBean globalBean;

    public static GlobalManager getInstance() {
        return instance;
    }

    public void setGlobalBean(GlobalBean globalBean) {
        this.globalBean = globalBean;
    }
}
