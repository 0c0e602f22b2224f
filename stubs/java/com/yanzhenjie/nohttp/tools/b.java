package com.yanzhenjie.nohttp.tools;

/**
 * Stand-in for the NoHttp cache store type that j names; nothing calls it.
 */
public interface b<T> {
}
