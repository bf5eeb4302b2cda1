/*
 * Registers one activity lifecycle listener on the Application through this singleton. register
 * checks the registered flag under the object lock and can refuse outside the main process. It
 * then drops any earlier callbacks and installs a fresh ActivityLifecycleListener built from this
 * registrar and the application. The flag is set only after that call succeeds.
 */
package com.my.sdk.stpush.core;

import android.app.Application;
import android.content.Context;

import com.my.sdk.stpush.helper.AppHelper;
import com.my.sdk.stpush.support.utils.PLogger;

import java.util.concurrent.atomic.AtomicBoolean;

import app.sdk.lib.base.util.ValueUtils;

/**
 * 注册activity生命周期监听
 * */
public class LifecycleRegistrar {
    static final String TAG = "b";

    private static volatile LifecycleRegistrar instance;

    private final AtomicBoolean registered = new AtomicBoolean( false );
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    private LifecycleRegistrar() {
    }

    public static LifecycleRegistrar getInstance() {
        if(instance == null){
            synchronized (LifecycleRegistrar.class){
                if(instance == null){
                    instance = new LifecycleRegistrar();
                }
            }
        }
        return instance;
    }

    public synchronized void register(Context appContext, boolean allowIfOtherProcess) {
        if ( ValueUtils.isEmpty(appContext) || registered.get() ) {
            return;
        }

        // With the flag true, registration happens only in the main process as
        // AppHelper.isMainProcess decides, and a false result there, including one from a lookup
        // error, skips it.
        if(allowIfOtherProcess && !AppHelper.isMainProcess(appContext)){
            return;
        }

        try {
            // A failed cast here is logged and leaves registered false, so a later call can try
            // again.
            Application application = (Application) appContext.getApplicationContext();
            if ( ValueUtils.isEmpty(application) ) {
                return;
            }

            // Clears callbacks kept from an earlier attempt so an old listener is not left
            // registered beside the new one.
            unregister( application );

            lifecycleCallbacks = createCallbacks(application);
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            registered.set(true);
        }catch (Exception ex){
            PLogger.e(TAG,ex.toString());
        }
    }

    private synchronized void unregister( Application application ) {
        if ( ValueUtils.isEmpty(application) ) {
            return;
        }

        if ( !ValueUtils.isEmpty(lifecycleCallbacks) ) {
            application.unregisterActivityLifecycleCallbacks( lifecycleCallbacks );
        }

        lifecycleCallbacks = null;
    }

    private synchronized Application.ActivityLifecycleCallbacks createCallbacks( Application application ) {
        return new ActivityLifecycleListener(this, application);
    }
}
