package com.google.pay;

/**
 * Stand-in for the billing library's purchase result: the purchase's JSON and signature, the codes
 * of the purchase screen and the product type.
 */
public class OrderParam {
    public String purchaseData;
    public String dataSignature;
    public int responseCode;
    public int resultCode;
    public String currBuyType;

    @Override
    public String toString() {
        return "OrderParam{" + purchaseData + "}";
    }
}
