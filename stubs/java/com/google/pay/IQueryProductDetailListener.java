package com.google.pay;

/**
 * Stand-in for the billing library's product query listener: the price in micro units, its
 * currency and the product's title; or a failure; or no such product.
 */
public interface IQueryProductDetailListener {
    void querySuccess(long amount, String currencyCode, String productName);

    void queryFailed(int code, String errInfo);

    void queryIdNoExist();
}
