package com.yanzhenjie.nohttp.rest;

/**
 * Stand-in for NoHttp's simple response listener: every callback of c does nothing unless
 * overridden.
 */
public abstract class j<T> implements c<T> {
    @Override
    public void a(int what) {
    }

    @Override
    public void a(int what, h<T> response) {
    }

    @Override
    public void b(int what, h<T> response) {
    }

    @Override
    public void b(int what) {
    }
}
