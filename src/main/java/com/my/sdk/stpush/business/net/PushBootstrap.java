/*
 * Starts the push SDK once per process. start checks the context and process and keeps the
 * application context. It then wires the network channel, statistics storage, parameter source and
 * status listener into their managers before initializing the statistics manager. StatParams reads
 * the kept context through getAppContext, so that context is null until start has passed its
 * process check. A StatusListener handed in through PushListenerAdapter is stored in pushClient
 * and is notified at the end of initComponents if one is set by then.
 */
package com.my.sdk.stpush.business.net;

import android.content.Context;

import app.sdk.lib.base.util.ValueUtils;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.business.statistical.StatisticalManager;
import com.my.sdk.stpush.business.callback.StatusListener;
import com.my.sdk.stpush.business.statistical.core.config.AppConfig;
import com.my.sdk.stpush.business.http.RequestManager;
import com.my.sdk.stpush.business.statistical.storage.StatManager;
import com.my.sdk.stpush.business.config.check.SdkConfigChecker;
import com.my.sdk.stpush.common.bean.PushControl;
import com.my.sdk.stpush.common.inner.Constants;
import com.my.sdk.stpush.helper.AppHelper;
import com.my.sdk.stpush.config.ServerUrls;
import com.my.sdk.stpush.support.utils.ManifestUtils;
import com.my.sdk.stpush.support.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class PushBootstrap {

    private Context appContext;
    /**
     * Lazily created singleton; volatile lets the double-checked locking in getInstance publish a
     * fully built object.
     */
    private static volatile PushBootstrap instance;

    /**
     * True means start may still run. start sets it to false before initializing, so later calls
     * return early even if the first one stopped at the config check or threw.
     */
    private AtomicBoolean started = new AtomicBoolean(true);
    /**
     * Set by PushListenerAdapter.addListener and read at the end of initComponents; may stay null.
     */
    StatusListener pushClient;

    private PushBootstrap() {
    }

    public static PushBootstrap getInstance() {
        if (instance == null)
            synchronized (PushBootstrap.class) {
                if (instance == null)
                    instance = new PushBootstrap();
            }
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void start(Context context, PushControl control) {
        if (ValueUtils.isEmpty(context) || !Utils.isMainProcess(context))
            return;
        if (ValueUtils.isEmpty(started))
            started = new AtomicBoolean(true);
        if (!started.get())
            return;
        started.set(false);
        try {
            // The application context is kept before the config check, so getAppContext returns it
            // even when initialization is skipped.
            this.appContext = context.getApplicationContext();
            if (AppHelper.isPushConfigMissing(appContext))
                return;
            initComponents(context, control);
        } catch (Throwable t) {
            LogUtils.e(t);
        }
    }

    private void initComponents(Context context, PushControl control) {
        if (ValueUtils.isEmpty(context) || !Utils.isMainProcess(context))
            return;
        StatisticalManager statisticalManager = StatisticalManager.getInstance();
        try {
            AppConfig.getInstance()
                    .setFlags(Constants.DEBUG, !ServerUrls.useProduction)
                    .setAppKey("main_");
            // The channel, storage provider, parameter source and listener adapter are all in
            // place before init and fetchFirstParams run.
            RequestManager.getInstance().setRequestChannel(new HttpClient());
            StatManager.getInstance().setStorageProvider(new StatParams());
            statisticalManager.setParamsSource(new SdkConfigChecker());
            statisticalManager.registerListener(new PushListenerAdapter(this));
            // The app key is read from the manifest meta-data entry named STPUSH_APP_KEY.
            statisticalManager.init(context, control, ManifestUtils.getMetaData(context, "STPUSH_APP_KEY"));
            statisticalManager.fetchFirstParams();
            // Runs only if the adapter received a listener during the calls above; that listener
            // then gets onData with "1", followed by onCancel.
            if (!ValueUtils.isEmpty(pushClient)) {
                pushClient.onData("1");
                pushClient.onCancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the flag to the statistics manager and does nothing when the instance is empty.
     */
    public void setMacEnabled(boolean open) {
        StatisticalManager statisticalManager = StatisticalManager.getInstance();
        if (ValueUtils.isEmpty(statisticalManager))
            return;
        statisticalManager.setMacEnabled(open);
    }
}
