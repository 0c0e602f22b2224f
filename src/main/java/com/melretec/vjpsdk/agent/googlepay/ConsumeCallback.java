/*
 * Success callback handed to verifyGooglePay for a new purchase; it consumes that purchase from
 * the stored OrderParam, only when GooglePay exists and its setup has finished.
 */
package com.melretec.vjpsdk.agent.googlepay;

import com.melretec.vjpsdk.agent.api.ApiManager;
import com.google.pay.OrderParam;

final class ConsumeCallback implements ApiManager.SuccessCallback {

    final GooglePayAgent agent;

    final OrderParam param;

    ConsumeCallback(GooglePayAgent agent, OrderParam param) {
        this.agent = agent;
        this.param = param;
    }

    @Override
    public void onSuccess() {
        if (agent.googlePay != null && agent.googlePay.isSetupDone()) {
            agent.googlePay.consumeAsync(param.currBuyType, param.purchaseData, param.dataSignature);
        }
    }

}
