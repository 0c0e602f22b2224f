package com.yanzhenjie.nohttp;

/**
 * Stand-in for NoHttp's default network executor that j builds; nothing calls it.
 */
public class s implements m {
}
