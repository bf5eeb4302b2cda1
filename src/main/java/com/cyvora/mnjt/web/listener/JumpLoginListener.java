/*
 * Callback for the result of a jump to the login page.
 */
package com.cyvora.mnjt.web.listener;

/**
 * 跳转登录页面回调的监听接口
 */
public interface JumpLoginListener {
    void onError();


    void onSuccess();
}
