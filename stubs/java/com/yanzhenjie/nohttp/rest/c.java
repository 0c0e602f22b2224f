package com.yanzhenjie.nohttp.rest;

/**
 * Stand-in for NoHttp's response listener under its shrunk names: a(what) when the request starts,
 * a(what, response) when the server answered (any status), b(what, response) on a transport
 * failure (response may be null), b(what) when the request is finished either way.
 */
public interface c<T> {
    void a(int what);

    void a(int what, h<T> response);

    void b(int what, h<T> response);

    void b(int what);
}
