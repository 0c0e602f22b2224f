/*
 * Adds the purchase entry point and activity-result forwarding that each concrete payment agent,
 * such as GooglePayAgent, must implement.
 */
package com.melretec.vjpsdk.agent.googlepay;

import android.content.Intent;

import com.melretec.vjpsdk.agent.model.JPOrderParam;

/**
 * 支付代理抽象类
 */
public abstract class PayAgent extends PayAgentBase {

    /**
     * 启动购买
     */
    public abstract void startPurchase(JPOrderParam param);

    public abstract boolean handleActivityResult(int requestCode, int resultCode, Intent data);

}
