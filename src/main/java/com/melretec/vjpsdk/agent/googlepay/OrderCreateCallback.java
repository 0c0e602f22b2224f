/*
 * Receives the outcome of creating an order on the server and, on success, launches the Google
 * Play purchase for the returned product with the server order ID. Both outcomes first dismiss the
 * loading dialog opened in startPurchase, and every failure is reported through notifyGpStatus.
 */
package com.melretec.vjpsdk.agent.googlepay;

import android.app.Activity;
import android.app.Dialog;

import com.melretec.vjpsdk.agent.api.ApiManager;
import com.melretec.vjpsdk.agent.model.JPOrderParam;
import com.melretec.vjpsdk.agent.util.DialogUtil;

final class OrderCreateCallback implements ApiManager.OrderCallback {

    final GooglePayAgent agent;

    final Dialog dialog;

    final JPOrderParam param;

    OrderCreateCallback(GooglePayAgent agent, Dialog dialog, JPOrderParam param) {
        this.agent = agent;
        this.dialog = dialog;
        this.param = param;
    }

    @Override
    public void onSuccess(String orderId, String productId) {
        // Dismissed before anything else so the dialog closes even if buyGoods throws.
        DialogUtil.dismissDialog(dialog);
        param.setOsOrderId(orderId);
        if (agent.isEnabled()) {
            Activity activity = agent.activity;
            if (agent.isEnabled() && agent.googlePay != null && agent.googlePay.isSetupDone()) {
                try {
                    agent.googlePay.buyGoods(activity, productId, orderId);
                } catch (Exception e) {
                    agent.notifyGpStatus("购买的未知错误" + e.toString());
                }
                return;
            }
            // Reached when the agent is enabled but GooglePay was never created or its setup has
            // not finished.
            agent.notifyGpStatus("invoke purchaseProps error");
        } else {
            agent.notifyGpStatus("in createOrder method ,invoke byGoods init error");
        }
    }

    @Override
    public void onFail(String msg) {
        DialogUtil.dismissDialog(dialog);
        agent.notifyGpStatus(msg);
    }

}
