/*
 * The SDK init reports to these: success, or failure with a code and message.
 */
package com.melretec.vjpsdk.agent.listener;

/**
 * SDK init result.
 */
public interface JPInitStatusListener {
    void initSuccess();

    void initFail(int code, String msg);
}
