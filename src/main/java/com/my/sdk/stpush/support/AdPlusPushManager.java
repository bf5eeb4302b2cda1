/*
 * Loads a push manager implementation by reflection through PushManagerLoader and forwards
 * initialization to it, as one shared instance per process. initialize sets the initialized flag
 * only after a delegate was found and its own initialize ran, so a failed lookup leaves later
 * calls free to try again.
 */
package com.my.sdk.stpush.support;

import android.content.Context;

import app.sdk.lib.base.util.ValueUtils;
import com.my.sdk.stpush.support.control.IGTPushManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通过反射加载AdPlusManager的管理类
 */
public class AdPlusPushManager implements IGTPushManager {

    private IGTPushManager delegate;

    private static volatile AdPlusPushManager instance;

    AtomicBoolean initialized = new AtomicBoolean(false);

    private AdPlusPushManager() {

    }

    /**
     * Double-checked locking; the volatile instance field makes the published object visible to
     * other threads.
     */
    public static AdPlusPushManager getInstance() {
        if (instance == null) {
            synchronized (AdPlusPushManager.class) {
                if (instance == null) {
                    instance = new AdPlusPushManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initialize(Context context) {
        if (initialized.get()) {
            return;
        }
        delegate = PushManagerLoader.loadPushManager(context, "com.adplus.sdk.AdPlusManager");
        if (!ValueUtils.isEmpty(delegate)) {
            delegate.initialize(context);
            initialized.set(true);
        }
    }
}
