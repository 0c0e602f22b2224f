package com.yanzhenjie.nohttp;

/**
 * Stand-in for NoHttp's response headers under its shrunk names: f() is the HTTP status code.
 */
public class Headers {
    private final int code;

    public Headers(int code) {
        this.code = code;
    }

    public int f() {
        return code;
    }
}
