package com.my.sdk.stpush.business.callback;

/**
 * 状态监听器
 */
public interface StatusListener {

    /**
     * 开始
     */
    void onStart();

    /**
     * 结束
     */
    void onFinish();


    /**
     * 数据
     */
    void onData(String data);

    /**
     * 停止
     */
    void onStop();

    /**
     * 取消
     */
    void onCancel();

    /**
     * 错误
     */
    void onError(String error);
}
