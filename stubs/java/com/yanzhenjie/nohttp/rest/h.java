package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

/**
 * Stand-in for NoHttp's response: b() the headers (b().f() the status code), c() the parsed body.
 */
public class h<T> {
    private final Headers headers;
    private final T body;

    public h(Headers headers, T body) {
        this.headers = headers;
        this.body = body;
    }

    public Headers b() {
        return headers;
    }

    public T c() {
        return body;
    }
}
