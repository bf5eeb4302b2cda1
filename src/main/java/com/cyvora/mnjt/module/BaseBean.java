package com.cyvora.mnjt.module;

/**
 * A code and a message, as sent to the game in payFailedCallBack.
 */
public class BaseBean {

    private String code;
    private String msg;

    public BaseBean(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
