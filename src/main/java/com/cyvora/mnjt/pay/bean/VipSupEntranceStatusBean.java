package com.cyvora.mnjt.pay.bean;

/**
 * The data of the vipSupEntranceStatus answer: "1" when the VIP entrance over ads is on.
 */
public class VipSupEntranceStatusBean {

    public String vipSupEntranceOn;
}
