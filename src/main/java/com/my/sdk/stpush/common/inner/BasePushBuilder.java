/*
 * Base for fluent push builders that set up the SDK once, with initialize as the entry point and
 * the private steps hanging off it. It guards on isInitialized, switches to the application
 * context, sets the request timeout with no retries and runs the inherited init. Then it enables
 * PushSettings, registers AppLifecycleCallbacks and fetches config. Only the main process goes on
 * to save the qid config, upload the app list and send reports. The type parameter T lets setter
 * chains return the subclass.
 */
package com.my.sdk.stpush.common.inner;

import app.sdk.SdkBootstrap;
import app.sdk.base.AbstractSdkConfig;
import app.sdk.base.BaseRequestConfig;
import app.sdk.lib.base.util.ValueUtils;

import com.my.sdk.core_framework.log.api.LogConfig;
import com.my.sdk.core_framework.log.api.Printer;
import com.my.sdk.stpush.business.report.ReportHelper;
import com.my.sdk.stpush.core.StPushSdkConfig;
import com.my.sdk.stpush.helper.AppHelper;
import com.my.sdk.stpush.helper.ConfigStore;
import com.my.sdk.stpush.support.utils.PLogger;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

public abstract class BasePushBuilder<T extends BasePushBuilder> extends BaseRequestConfig {

    private static final String TAG = "b";

    Context appContext;
    /**
     * Starts true and is written by AppLifecycleCallbacks, which reads it to detect a return from
     * the background.
     */
    boolean isAppForeground = true;
    /**
     * Guards against registering the lifecycle callbacks twice for this builder.
     */
    private boolean isLifecycleRegistered = false;
    private boolean isInitialized = false;

    private void startPushService() {
        PushSettings.getInstance().fetchConfig();
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public long getConnectTimeout() {
        return super.getConnectTimeout();
    }

    @Override
    public int getRetryCount() {
        return super.getRetryCount();
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    public void loadLogger() {
        // Classes are looked up by name, so when they are absent Class.forName throws and the
        // catch leaves the logger unchanged; a null logger or config also returns early.
        try {
            Class<?> loggerCls = Class.forName("com.my.sdk.core.extra.logutilsimpl.Logger");
            Class<?> logConfigCls = Class.forName("com.my.sdk.core.extra.logutilsimpl.LogConfigWrapper");
            if (ValueUtils.isEmpty(loggerCls) || ValueUtils.isEmpty(logConfigCls)) {
                return;
            }
            Printer logger = (Printer) loggerCls.newInstance();
            if (ValueUtils.isEmpty(logger) || ValueUtils.isEmpty(logConfigCls)) {
                return;
            }
            Method method = logConfigCls.getMethod("getLogConfig");
            // getLogConfig is invoked as a static method, hence the null receiver.
            LogConfig logConfig = (LogConfig) method.invoke(null);
            if (ValueUtils.isEmpty(logConfig)) {
                return;
            }
            PLogger.e(logger.getClass().getName());
            PLogger.e(logConfig.getClass().getName());
            setLogger(logger, logConfig);
        } catch (Exception e) {
            // ignore
        }
    }

    private void initServices(Context context) {
        if (ValueUtils.isEmpty(context)) return;
        // Failures here are logged and swallowed, so initialize still finishes.
        try {
            PushSettings.getInstance().uploadAppList(context);
            ReportHelper.reportAppVersion(context);
            ReportHelper.reportRegisterStatus((Object) context);
        } catch (Throwable e) {
            PLogger.e(e.getMessage());
        }
    }

    protected void initContext(Context context, StPushSdkConfig config) {
        if (!ValueUtils.isEmpty(context)) {
            // Only the application context is kept, and appContext stays null if context is null;
            // debug comes from the StPushSdkConfig singleton, not from the config argument.
            this.appContext = context.getApplicationContext();
        }
        this.debug = StPushSdkConfig.getInstance().isDebug();
    }

    private void registerLifecycleCallbacks(Context context) {
        if (!ValueUtils.isEmpty(context) && !isLifecycleRegistered) {
            Application application = (Application) context.getApplicationContext();
            isLifecycleRegistered = true;
            application.registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(this, context));
        }
    }

    protected T initialize(Context context, StPushSdkConfig config) {
        if (!isInitialized && !ValueUtils.isEmpty(context)) {
            // The logger is loaded before the inherited init runs, and only when
            // StPushSdkConfig.logEnabled is set.
            if (StPushSdkConfig.logEnabled) {
                loadLogger();
            }
            context = context.getApplicationContext();
            SdkBootstrap.initialized = StPushSdkConfig.logEnabled;
            setConnectTimeout(Constants.REQUEST_TIMEOUT);
            setRetryCount(0);
            init(context, (AbstractSdkConfig) config);
            // appContext is set here only if it is still empty after the inherited init.
            if (ValueUtils.isEmpty(appContext)) {
                initContext(context, config);
            }
            isInitialized = true;
            // isInitialized is set first, so PushSettings.setEnabled always receives true here.
            PushSettings.getInstance().setEnabled(isInitialized);
            registerLifecycleCallbacks(context);
            startPushService();
            // Statistics and reports run only in the main process; other processes just register
            // callbacks and fetch config.
            if (AppHelper.isMainProcess(context)) {
                startStatistics(context);
                initServices(appContext);
            }
        }
        return (T) this;
    }

    @Override
    public T setConnectTimeout(long timeout) {
        // One value drives the connect, read and write timeouts; initialize passes
        // Constants.REQUEST_TIMEOUT to all three.
        super.setConnectTimeout(timeout);
        super.setReadTimeout(timeout);
        super.setWriteTimeout(timeout);
        return (T) this;
    }

    @Override
    public T setRetryCount(int count) {
        super.setRetryCount(count);
        return (T) this;
    }

    private void startStatistics(Context context) {
        // Saves the qid config only once PushSettings reports ready; otherwise nothing is saved on
        // this call.
        if (ValueUtils.isEmpty(context) || !PushSettings.getInstance().isReady()) {
            return;
        }
        ConfigStore.saveQidConfig(context, StPushSdkConfig.getInstance());
    }

    public void release() {
    }

}
