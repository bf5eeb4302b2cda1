/*
 * Picks the device's third-party push implementation through ThirdPushLoader and forwards push
 * controls to it, as one shared instance per process. init does the lookup, initializes the found
 * manager, marks itself initialized and then registers. Every other control call does nothing
 * until a delegate exists and init succeeded, and isSupportDevice reports false until then.
 * getToken is the exception: it reads the stored token from AppSettings whether or not init ran.
 */
package com.my.sdk.stpush.support;

import android.content.Context;

import app.sdk.lib.base.util.ValueUtils;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.common.inner.ThirdPushLoader;
import com.my.sdk.stpush.common.inner.config.ThirdTokenRegister;
import com.my.sdk.stpush.helper.AppSettings;
import com.my.sdk.stpush.support.control.IThirdPushManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 第三方推送管理类
 */
public class ThirdPushDelegate implements IThirdPushManager {

    private static final String TAG = "STLOG_ThirdPushManager ";
    private IThirdPushManager delegate;

    private static volatile ThirdPushDelegate instance;

    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private ThirdPushDelegate() {

    }

    public static ThirdPushDelegate getInstance() {
        if (instance == null) {
            synchronized (ThirdPushDelegate.class) {
                if (instance == null) {
                    instance = new ThirdPushDelegate();
                }
            }
        }
        return instance;
    }

    /**
     * Both conditions are needed: init assigns the delegate before it sets the flag, so the flag
     * confirms that the delegate's own init ran.
     */
    private boolean isReady() {
        return !ValueUtils.isEmpty(delegate) && initialized.get();
    }

    @Override
    public String getToken(Context context) {
        return AppSettings.getThirdPushToken(context);
    }

    @Override
    public void init(Context context) {
        // A failed lookup leaves the flag false, so a later init call repeats the search.
        if (initialized.get()) {
            return;
        }

        //查找对应的推送类型Manager
        delegate = ThirdPushLoader.findThirdPushManager(context);

        LogUtils.e(TAG, "init ");
        if (!ValueUtils.isEmpty(delegate)) {
            LogUtils.e(TAG, "init thirdPushManagerImpl= " + delegate.getClass().getName());
            delegate.init(context);
            initialized.set(true);
        }

        // Without a manager, ThirdTokenRegister is told that the token failed. The register call
        // below then does nothing, because isReady is false.
        if (ValueUtils.isEmpty(delegate)) {
            ThirdTokenRegister.getInstance().onTokenFailed();
        }

        // Called after each lookup, but it reaches the delegate only when isReady holds.
        register(context);
    }

    @Override
    public boolean isSupportDevice(Context context) {
        if (isReady()) {
            return delegate.isSupportDevice(context);
        }
        return false;
    }

    @Override
    public void register(Context context) {
        LogUtils.e(TAG, "init register ");
        if (isReady()) {
            delegate.register(context);
            LogUtils.e(TAG + "is registed");
        }
    }

    @Override
    public void setSilentTime(Context context, int startHour, int endHour) {
        if (isReady()) {
            delegate.setSilentTime(context, startHour, endHour);
        }
    }

    @Override
    public void turnOffPush(Context context) {
        if (isReady()) {
            delegate.turnOffPush(context);
        }
    }

    @Override
    public void turnOnPush(Context context) {
        if (isReady()) {
            delegate.turnOnPush(context);
        }
    }

    @Override
    public void unRegister(Context context) {
        if (isReady()) {
            delegate.unRegister(context);
        }
    }
}
