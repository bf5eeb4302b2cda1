package com.cyvora.mnjt.pay.bean;

/**
 * The data of the toPayFor answer. PayManager fills in userId and isSubscribe from the order and
 * keeps the whole bean as JSON (payjson) for the success report.
 */
public class PayOrderInfo {

    public String orderId;
    public String userId;
    public boolean isSubscribe;
}
