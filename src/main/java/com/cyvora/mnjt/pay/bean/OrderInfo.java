package com.cyvora.mnjt.pay.bean;

/**
 * The data of the payBefore answer: the order the server created and the store product to buy.
 */
public class OrderInfo {

    private String orderId;
    public String googleProductId;
    /**
     * Not sent by the server; PayManager carries the order's area here.
     */
    public String areaid;

    public String getOrderId() {
        return orderId;
    }
}
