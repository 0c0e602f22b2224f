package com.yanzhenjie.nohttp.tools;

/**
 * Stand-in for NoHttp's multi-value map type that j names; nothing calls it.
 */
public interface h<K, V> {
}
