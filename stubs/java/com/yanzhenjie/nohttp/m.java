package com.yanzhenjie.nohttp;

/**
 * Stand-in for the NoHttp network executor type that j names; nothing calls it.
 */
public interface m {
}
