package com.yanzhenjie.nohttp;

/**
 * Stand-in for NoHttp's request method enum: the HTTP verbs that the SDK's requests use.
 */
public enum RequestMethod {
    GET, POST
}
