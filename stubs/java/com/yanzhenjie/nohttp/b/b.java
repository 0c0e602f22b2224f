package com.yanzhenjie.nohttp.b;

/**
 * Stand-in for the NoHttp cache entry type that j names; nothing calls it.
 */
public class b {
}
