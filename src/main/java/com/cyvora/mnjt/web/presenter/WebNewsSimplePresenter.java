/*
 * Presenter for WebNewsSimpleActivity that listens to the shared NotifyManager while the activity
 * is alive: it registers itself in onCreate and unregisters in onDestroy. Each NotifyMsgEntity is
 * dispatched by its code, either bringing the activity to the front or invoking the stored outer
 * callback.
 */
package com.cyvora.mnjt.web.presenter;

import android.os.Bundle;
import android.util.Log;

import com.cyvora.mnjt.base.PresenterWrapper;
import com.cyvora.mnjt.web.helper.JsApi;
import com.cyvora.mnjt.web.ui.WebNewsSimpleActivity;
import com.cyvora.zydnt.notify.NotifyManager;
import com.cyvora.zydnt.notify.NotifyMsgEntity;

import java.util.Observable;
import java.util.Observer;

/**
 * WebNewsSimple 的  Persenter
 */
public class WebNewsSimplePresenter extends PresenterWrapper<WebNewsSimpleActivity> implements Observer {

    /**
     * Set through setOuterCallback; while it is null, code 24 does nothing.
     */
    private JsApi.OnOuterCallBackListener callBackListener;

    @Override
    public void onCreate(WebNewsSimpleActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        /**
         * 开启 监听
         */
        NotifyManager.getNotifyManager().addObserver(this);
    }

    @Override
    public void onDestroy() {
        Log.d("WebNewsSimplePresenter", "onDestroy: xxxxx");
        // Unregistering here stops the manager from holding this presenter after the activity is
        // destroyed.
        NotifyManager.getNotifyManager().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications whose argument is not a NotifyMsgEntity are ignored.
        if (!(arg instanceof NotifyMsgEntity)) {
            return;
        }
        int code = ((NotifyMsgEntity) arg).getCode();
        switch (code) {
            case 23:
                getView().bringToFront();
                break;
            case 24:
                if (callBackListener != null) {
                    // Called with an empty string; the listener is kept, so each later code 24
                    // calls it again.
                    callBackListener.callBack("");
                }
                break;
        }
    }

    public void setOuterCallback(JsApi.OnOuterCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

}
