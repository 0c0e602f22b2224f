package com.melretec.vjpsdk.agent.listener;

import com.melretec.vjpsdk.agent.model.PayResult;

/**
 * Pay result: success, cancel, or a status text from the pay flow.
 */
public interface JPPayListener {
    void onSuccess(PayResult result);

    void onCancel();

    void onGpStatus(String status);
}
