package com.my.sdk.stpush.business.callback;

/**
 * Two-step listener: onStart when work begins, onDone with the string result.
 */
public interface	ResultListener {
    /**
     * 在开始时调用
     * */
    void    onStart();
    /**
     * 在结束时调用
     * @param data 结果数据
     * */
    void    onDone(String data);
}
