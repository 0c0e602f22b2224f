package com.melretec.vjpsdk.agent.listener;

/**
 * Result of a request that returns no data.
 */
public interface JPResultCallback {
    void onSuccess();

    void onFail(String msg);
}
