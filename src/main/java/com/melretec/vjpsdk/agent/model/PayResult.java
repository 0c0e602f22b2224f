package com.melretec.vjpsdk.agent.model;

/**
 * A finished purchase: the product, the server's order id and a message.
 */
public class PayResult {
    public String goodsId;
    public String platformOrderId;
    public String message;
}
