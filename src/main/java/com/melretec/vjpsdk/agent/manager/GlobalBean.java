/*
 * Plain holder filled from the init reply; GlobalManager keeps the current one. Agreement and
 * Notice group the agreement and notice settings. areaCodeJson is only written through its setter
 * and never read in this class.
 */
package com.melretec.vjpsdk.agent.manager;

import java.util.List;

/**
 * The SDK configuration that the server returns on init.
 */
public class GlobalBean {
    public String apiDomain;
    public String tjDomain;
    public String httpDns;
    public Agreement agreement;
    public String floating;
    public String bindtips;
    public String mobile;
    public String password;
    public String autologin;
    public List<AreaCode> phonecode;
    public Notice noticeBean;
    private String areaCodeJson;

    public void setAreaCodeJson(String areaCodeJson) {
        this.areaCodeJson = areaCodeJson;
    }

    public static class Agreement {
        public String state;
        public String url;
    }

    public static class Notice {
        public String state;
        public String title;
        public String body;
    }
}
