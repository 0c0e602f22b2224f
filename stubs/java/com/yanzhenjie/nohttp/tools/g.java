package com.yanzhenjie.nohttp.tools;

/**
 * Stand-in for NoHttp's multi-value map that j builds; nothing calls it.
 */
public class g<K, V> implements h<K, V> {
}
