package com.cyvora.zydnt.notify;

/**
 * One event of {@link NotifyManager}: its code and the data that goes with it, if any.
 */
public class NotifyMsgEntity {

    private final int code;
    private final Object data;

    public NotifyMsgEntity(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
