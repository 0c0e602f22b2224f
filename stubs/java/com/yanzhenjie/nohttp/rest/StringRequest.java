package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

/**
 * Stand-in for NoHttp's public string request name; the same request as k.
 */
public class StringRequest extends k {
    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }
}
