/*
 * Success callback handed to verifyGooglePay for a purchase left unconsumed; it consumes it using
 * type, JSON and signature from the Purchase, and skips silently if GooglePay is missing or not
 * set up.
 */
package com.melretec.vjpsdk.agent.googlepay;

import com.melretec.vjpsdk.agent.api.ApiManager;
import com.google.pay.Purchase;

final class UnconsumeCallback implements ApiManager.SuccessCallback {

    final GooglePayAgent agent;

    final Purchase purchase;

    UnconsumeCallback(GooglePayAgent agent, Purchase purchase) {
        this.agent = agent;
        this.purchase = purchase;
    }

    @Override
    public void onSuccess() {
        if (agent.googlePay != null && agent.googlePay.isSetupDone()) {
            agent.googlePay.consumeAsync(
                    purchase.getItemType(), purchase.getOriginalJson(), purchase.getSignature());
        }
    }
}
