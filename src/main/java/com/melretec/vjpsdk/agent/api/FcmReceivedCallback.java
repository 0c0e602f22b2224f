/*
 * Handles a request whose result is ignored: only b(what, response) acts, by asking apiManager for
 * the network error toast.
 */
package com.melretec.vjpsdk.agent.api;

import com.yanzhenjie.nohttp.rest.c;
import com.yanzhenjie.nohttp.rest.h;

public final class FcmReceivedCallback implements c {
    final ApiManager apiManager;
    public FcmReceivedCallback(ApiManager apiManager) {
        this.apiManager = apiManager;
    }

    @Override
    public void a(int what, h response) {
    }

    @Override
    public void b(int what, h response) {
        apiManager.showNetError();
    }

    @Override
    public void a(int what) {
    }

    @Override
    public void b(int what) {

    }
}
