/*
 * Singleton that decides how each start of the push service is handled and holds the push core
 * made by PushCoreFactory. The first start with an extras bundle marks the manager as started,
 * then either initializes or starts the core depending on the action string. Each later start with
 * extras is forwarded to the existing core. A start without a bundle counts as a system start and
 * creates the core only if nothing has started yet.
 */
package com.my.sdk.stpush.business;

import app.sdk.lib.base.util.ValueUtils;
import com.gx.easttv.core.common.utils.text.StringUtils2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.helper.AppHelper;
import com.my.sdk.stpush.common.inner.PushSettings;

import java.util.concurrent.atomic.AtomicBoolean;

public class ServiceManager {
    private static final String TAG = "STLOG_STServiceManager ";
    private static volatile ServiceManager instance;
    private PushCore core;
    /**
     * Set by the first start and never cleared, so only that start creates the core; destroy does
     * not reset it.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    private ServiceManager(){

    }

    public void destroy() {
        if(!ValueUtils.isEmpty(core)){
            // Releases the core's resources; the core reference itself is kept.
            core.onServiceDestroy();
        }
    }

    public void onLowMemory() {
        LogUtils.e(TAG+"onLowMemory...");
    }

    public IBinder onBind(Context ctx , Intent intent) {
        LogUtils.e(TAG+"onBind...");
        if(!ValueUtils.isEmpty(core)){
            return core.onServiceBind(ctx,intent);
        }
        return null;
    }
    public void attachContext(Context ctx) {

    }
    public int onStartCommand(Service ctx, Intent intent, int flags, int startId) {
        // Stores the application context in PushSettings only if none was set before, so the first
        // service start supplies it.
        if (!ValueUtils.isEmpty(ctx)) {
            PushSettings ps = PushSettings.getInstance();

            if (ValueUtils.isEmpty(ps.getAppContext())) {
                if (!ValueUtils.isEmpty(ctx.getApplicationContext())) {
                    ps.setAppContext(ctx.getApplicationContext());
                }
            }
        }

        try {

        Bundle bd = AppHelper.getBundleFromIntent(intent);
            if(!ValueUtils.isEmpty(intent) && !ValueUtils.isEmpty(bd) ){
                String command = bd.getString("com_my_sdk_stpush_stp_action");
                // Once started, later commands, including repeated initialize actions, skip core
                // creation and go straight to the core.
                if(started.get()){
                    return forwardStartCommand(ctx,intent,flags,startId);
                }else{
                    started.set(true);
                }

                if(StringUtils2.equals(command, "com.my.sdk.stpush.action.initialize")){
                    return handleInitialize(ctx,intent,flags,startId);
                }else{
                    return handleStartCommand(ctx,intent,flags,startId);
                }
            }else{
                // Covers a null intent or one without a bundle, as when the system restarts a
                // sticky service.
                return handleSystemStart(ctx);
            }

        }catch (Throwable e){
            LogUtils.e(e);
            // Any failure asks the system not to restart the service.
            return android.app.Service.START_NOT_STICKY;
        }
    }
    private int handleInitialize(Service ctx, Intent intent, int flags, int startId) {
        LogUtils.e(TAG+"start from initialize...");
        startPushCore(ctx,intent);
        if(ValueUtils.isEmpty(core)){
            // Without a core, an initialize start still asks to be restarted. In the same case
            // handleStartCommand below returns START_NOT_STICKY.
            return android.app.Service.START_STICKY;
        }
        return  core.onServiceStartCommand(ctx,intent,flags,startId);
    }
    private int handleStartCommand(Service ctx, Intent intent, int flags, int startId) {
        startPushCore(ctx,intent);
        if(ValueUtils.isEmpty(core)){
            return  android.app.Service.START_NOT_STICKY;
        }
        return  core.onServiceStartCommand(ctx,intent,flags,startId);
    }
    private int handleSystemStart(Service ctx) {
        LogUtils.e(TAG+"start by system ####");
        // getAndSet claims the flag and reads its old value in one step, so the core starts here
        // only if no earlier start did. The core then receives a null intent.
        if (!started.getAndSet(true)) {
            startPushCore(ctx, null);
        }
        return android.app.Service.START_STICKY;
    }
    private int forwardStartCommand(Context ctx, Intent intent, int flags, int startId) {
        if(!ValueUtils.isEmpty(core)){
           return core.onServiceStartCommand(ctx,intent,flags,startId);
        }
        return android.app.Service.START_STICKY;
    }
    private void startPushCore(Service ctx, Intent intent) {
        LogUtils.e("startPushCore ++++");
        if(ValueUtils.isEmpty(ctx)){
            return;
        }
        // The factory loads the core with the application context, but start receives the Service
        // itself.
        Context app = ctx.getApplicationContext();
        PushCoreFactory.getInstance().init(app);
        core = PushCoreFactory.getInstance().getCore();
        if(ValueUtils.isEmpty(core)){
            return;
        }
        // A failed load leaves core null, and callers then fall back to fixed return codes.
        core.start(ctx,intent);

    }
    public static ServiceManager getInstance(){
        if(instance == null){
            synchronized (ServiceManager.class){
                if(instance == null){
                    instance =new ServiceManager();
                }
            }
        }
        return instance;
    }
}
