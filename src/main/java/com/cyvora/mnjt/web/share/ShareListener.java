/*
 * Adapts the generic onError, onCancel and onComplete callbacks to three abstract share outcomes
 * that subclasses implement. A null error becomes a fixed failure message.
 */
package com.cyvora.mnjt.web.share;

/**
 * <使用统一回调>
 */
public abstract class ShareListener {
    public void shareRequest() {
    }

    public final void onError(final Object error) {//分享错误
        shareFailure(new Exception(error == null ? "QQ share failed" : error.toString()));
    }

    public final void onCancel() {//取消回调
        shareCancel();
    }

    /**
     * ret is ignored; any completion counts as success.
     */
    public final void onComplete(final Object ret) {//成功回调
        shareSuccess();
    }

    public abstract void shareSuccess();

    public abstract void shareFailure(final Exception e);

    public abstract void shareCancel();
}
