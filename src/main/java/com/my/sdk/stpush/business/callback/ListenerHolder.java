package com.my.sdk.stpush.business.callback;

/**
 * 状态监听器持有者接口
 */
public interface ListenerHolder {

    /**
     * 添加状态监听器
     */
    void addListener(StatusListener listener);


    /**
     * 清除监听器持有
     */
    void clear();

}
