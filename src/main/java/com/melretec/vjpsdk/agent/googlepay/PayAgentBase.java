/*
 * Payment agent base whose isEnabled is true unless overridden.
 */
package com.melretec.vjpsdk.agent.googlepay;

public abstract class PayAgentBase {

    /**
     * 支付代理是否生效
     * @return true：支付代理生效；false：支付代理不生效
     */
    public boolean isEnabled() {
        return true;
    }
}
