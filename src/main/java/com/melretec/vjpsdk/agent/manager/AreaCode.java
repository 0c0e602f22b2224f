package com.melretec.vjpsdk.agent.manager;

/**
 * A phone area code offered by the server, with its region's name.
 */
public class AreaCode {
    public String code;
    public String name;
}
