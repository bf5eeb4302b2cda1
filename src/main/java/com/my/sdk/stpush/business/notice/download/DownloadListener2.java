/*
 * Base download callback that only carries the push message for its download. Every callback is
 * empty, so a subclass overrides just the events it handles and reads the message through getMsg.
 */
package com.my.sdk.stpush.business.notice.download;

import com.my.sdk.core.http.callback.DownloadCallback;
import com.my.sdk.stpush.common.bean.Msg;

/**
 * 下载监听器
 */
public class DownloadListener2 extends DownloadCallback {

    /**
     * Set once in the constructor, and used by subclasses to find the task entries to clear.
     */
    private Msg msg;

    public DownloadListener2(Msg msg) {
        this.msg = msg;
    }

    public Msg getMsg() {
        return msg;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCancel() {

    }

    /**
     * 下载成功回调
     */
    @Override
    public void onSuccess() {
    }

    @Override
    public void onStopped(String e) {

    }

    /**
     * 下载失败回调
     *
     * @param e
     */
    @Override
    public void onFailure(Exception e) {

    }
}
