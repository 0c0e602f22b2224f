package com.melretec.vjpsdk.agent.listener;

import android.graphics.Bitmap;

/**
 * Result of an image download.
 */
public interface JPImgCallback {
    void onSuccess(Bitmap resource);

    void onFail(String errorInfo);
}
