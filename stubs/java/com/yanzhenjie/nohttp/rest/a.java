package com.yanzhenjie.nohttp.rest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.yanzhenjie.nohttp.RequestMethod;

/**
 * Stand-in for NoHttp's image request: the body is decoded into a Bitmap of the given config (null
 * when it is no image).
 */
public class a extends d<Bitmap> {
    private final Bitmap.Config config;

    public a(String url, RequestMethod method, Bitmap.Config config, ImageView.ScaleType scaleType) {
        super(url, method);
        this.config = config;
    }

    @Override
    protected Bitmap parseResponse(byte[] body) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        return BitmapFactory.decodeByteArray(body, 0, body.length, options);
    }
}
