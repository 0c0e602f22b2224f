package com.google.pay;

/**
 * Stand-in for the billing library's status callbacks.
 */
public abstract class GooglePayStatus {
    public abstract void initFailed(boolean isfailed);

    public abstract void onGgStatus(int statusCode);

    public abstract void onBuySuccess(OrderParam param);

    public abstract void onConsumeSuccess(Purchase purchase);

    public abstract void unConsumeAsync(Purchase purchase);

    public void cancelPurchase() {
    }

    public void haveGoodsUnConsume() {
    }

    public void ohterError(int code, String message) {
    }
}
