/*
 * Passes the Bitmap from response.c() to a JPImgCallback in a(what, response). In b(what,
 * response) it runs the superclass handling first and then reports the fixed text "fail".
 */
package com.melretec.vjpsdk.agent.api;

import android.graphics.Bitmap;

import com.melretec.vjpsdk.agent.listener.JPImgCallback;
import com.yanzhenjie.nohttp.rest.h;
import com.yanzhenjie.nohttp.rest.j;

public final class ImageRequestCallback extends j<Bitmap> {
    final JPImgCallback imgCallback;
    final ApiManager apiManager;

    public ImageRequestCallback(ApiManager apiManager, JPImgCallback imgCallback) {
        this.apiManager = apiManager;
        this.imgCallback = imgCallback;
    }

    @Override
    public void a(int what, h<Bitmap> response) {
        imgCallback.onSuccess(response.c());
    }

    @Override
    public void b(int what, h<Bitmap> response) {
        super.b(what, response);
        imgCallback.onFail("fail");
    }
}
