package com.yanzhenjie.nohttp.rest;

/**
 * Stand-in for the NoHttp interceptor type that j names; nothing calls it.
 */
public interface b {
}
