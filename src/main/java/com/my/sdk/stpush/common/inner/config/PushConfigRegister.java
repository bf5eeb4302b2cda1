/*
 * Fetches the push client id and config once and broadcasts the outcome to registered
 * ConfigListener objects. The first addListener call starts a request chain. startCidRequest calls
 * fetchClientId, which asks PushConfigService for server time, and requestCid then sends the type
 * request. applyConfig turns a returned Type into the single shared PushConfig and calls onConfig,
 * onCid or onFailure on every listener. A request is parked in cidPending when the SDK context or
 * the manifest push config is missing, and a later addListener can restart it. saveTime and
 * getElapsedTime keep a server-time anchor against SystemClock.elapsedRealtime so callers can
 * estimate current server time.
 */
package com.my.sdk.stpush.common.inner.config;

import android.content.Context;
import android.os.SystemClock;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.business.notification.MessageSender;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.bean.Type;
import com.my.sdk.stpush.common.inner.PushSettings;
import com.my.sdk.stpush.core.StPushSdk;
import com.my.sdk.stpush.helper.AppHelper;
import com.my.sdk.stpush.helper.AppSettings;
import com.my.sdk.stpush.support.utils.ManifestUtils;

import app.sdk.lib.base.util.ValueUtils;
import com.gx.easttv.core.common.utils.text.NumberParser;
import com.gx.easttv.core.common.utils.text.StringUtils2;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 推送客户端配置拉取,回调类
 */

public class PushConfigRegister {

    private static final String LOG_TAG = "STLOG_StPushConfigRegister ";

    /**
     * The list is copy-on-write, so each notify loop walks a snapshot. A listener may remove
     * itself inside a callback, as TokenReporter does from onConfig, without disturbing the loop.
     */
    private CopyOnWriteArrayList<ConfigListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * This single instance is mutated in place by applyConfig and handed by reference to listeners
     * and to getConfig callers.
     */
    private PushConfig config = new PushConfig();

    /**
     * Set only after applyConfig accepts a complete config. Together with isConfigBlank it decides
     * whether addListener replays the result to a late listener.
     */
    private final AtomicBoolean configured = new AtomicBoolean(false);
    /**
     * Set when the manifest lacks push config, or the SDK is not set up yet, at request time. The
     * next addListener clears it and starts exactly one new request.
     */
    final AtomicBoolean cidPending = new AtomicBoolean(false);
    /**
     * Set by the first addListener. Later listeners start no new request unless cidPending is set.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PushConfigRegister instance;

    public abstract static class Callback<T> {
        public abstract void onSuccess(T result);
        public abstract void onFailed();
    }

    public abstract static class ConfigListener {
        public abstract void onReady();
        public abstract void onConfig(PushConfig config);
        public abstract void onCid(String cid);
        public abstract void onFailure();
    }

    public abstract static class ListenerAdapter extends ConfigListener {

        @Override
        public void onReady() {
        }
    }

    // === static factory ===
    public static PushConfigRegister getInstance() {
        if (instance == null) {
            synchronized (PushConfigRegister.class) {
                if (instance == null) {
                    instance = new PushConfigRegister();
                }
            }
        }
        return instance;
    }

    private PushConfigRegister() {
    }

    final synchronized void notifyReady() {
        if (ValueUtils.isEmpty(listeners)) {
            return;
        }
        for (ConfigListener listener : listeners) {
            if (ValueUtils.isEmpty(listener)) {
                continue;
            }
            listener.onReady();
        }
    }

    private synchronized void notifyFailure() {
        if (ValueUtils.isEmpty(listeners)) {
            return;
        }
        for (ConfigListener listener : listeners) {
            if (ValueUtils.isEmpty(listener)) {
                continue;
            }
            listener.onFailure();
        }
    }

    private synchronized void notifyConfig() {
        LogUtils.e(config);

        if (ValueUtils.isEmpty(listeners)) {
            return;
        }
        for (ConfigListener listener : listeners) {
            if (ValueUtils.isEmpty(listener)) {
                continue;
            }
            listener.onConfig(config);
        }
    }

    /**
     * The request is parked here when there is no SDK context, and requestCid parks it when push
     * config is missing.
     */
    private void startCidRequest() {
        // Before the push service has set the SDK up (after consent) the request is parked as well.
        if (ValueUtils.isEmpty(StPushSdk.getInstance().getContext())) {
            cidPending.set(true);
            return;
        }
        // Requests the server time first, with a ServerTimeCallback bound to this register.
        fetchClientId(new ServerTimeCallback(this));
    }

    /**
     * Returns without parking when there is no context, unlike startCidRequest. If the manifest
     * app key differs from the stored one, the new key is saved and the stored cid is wiped. The
     * server then gets an empty cid instead of one issued under another key.
     */
    final void requestCid() {
        LogUtils.e(LOG_TAG + "requestCidStart");
        Context context = StPushSdk.getInstance().getContext();
        if (ValueUtils.isEmpty(context)) {
            return;
        }

        String appKey = ManifestUtils.getMetaData(context, "STPUSH_APP_KEY");
        boolean sameAppKey = StringUtils2.equals(appKey, PushSettings.getInstance().getAppKey(context));
        String cid;
        if (sameAppKey) {
            cid = PushSettings.getInstance().getCid(context);
        } else {
            PushSettings.getInstance().saveAppKey(context, appKey);
            PushSettings.getInstance().storeCid(context, "");
            cid = "";
        }
        // This runs after the key bookkeeping, so a changed key is saved even when the request is
        // parked.
        if (AppHelper.isPushConfigMissing(context)) {
            cidPending.set(true);
            return;
        }
        String appId = context.getPackageName();
        // The package name serves as the app id, and the result is handled by a CidCallback bound
        // to this register.
        PushConfigService.getInstance().requestType(appId, cid, appKey, new CidCallback(this));
    }


    public PushConfig getConfig() {
        return config;
    }

    public synchronized void clearListeners() {
        if (ValueUtils.isEmpty(listeners)) {
            return;
        }
        listeners.clear();
    }

    // === helper ===
    public String getElapsedTime() {
        Context context = StPushSdk.getInstance().getContext();
        if (ValueUtils.isEmpty(context)) {
            return "";
        }

        long diff = 0;
        long urlTime = NumberParser.toLong(AppSettings.getSetting(context, "com_my_sdk_stpush_time_url_time"));
        long urlTimeReal = NumberParser.toLong(AppSettings.getSetting(context, "com_my_sdk_stpush_time_url_time_real"));
        if (urlTime >= 0 && urlTimeReal > 0) {
            long now = SystemClock.elapsedRealtime();
            // elapsedRealtime restarts at boot, so a smaller value means the anchor predates a
            // reboot and is unusable.
            if (now < urlTimeReal) {
                return "";
            }
            diff = now - urlTimeReal;
            diff = urlTime + diff;
            return "" + diff;
        }
        return "";
    }

    /**
     * Pairs the server time with the elapsed realtime at the moment of saving. A blank time is
     * ignored and the previous pair stays in place.
     */
    void saveTime(String time) {
        Context context = StPushSdk.getInstance().getContext();
        if (ValueUtils.isEmpty(context)) {
            return;
        }

        if (!ValueUtils.trimToEmptyNull(time)) {
            AppSettings.putSetting(context, "com_my_sdk_stpush_time_url_time", time);
            AppSettings.putSetting(context, "com_my_sdk_stpush_time_url_time_real", "" + SystemClock.elapsedRealtime());
        }
    }

    /**
     * Integer division truncates, so 1003999 ms becomes "1003".
     */
    public String getElapsedSeconds() {
        return "" + (NumberParser.toLong(getElapsedTime()) / 1000);
    }

    // === external API ===
    public synchronized void removeListener(ConfigListener listener) {
        if (ValueUtils.isEmpty(listeners) || listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * A late listener gets the stored config replayed at once. If a request was parked, this call
     * clears the flag and starts it again. If a request is still in flight, the listener just
     * waits.
     */
    public synchronized void addListener(ConfigListener listener) {
        if (ValueUtils.isEmpty(listener)) {
            return;
        }
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        if (started.get()) {
            listeners.add(listener);
            if (configured.get() && !PushConfig.isConfigBlank(config)) {
                // 已成功拉取配置，重新通知监听者
                listener.onReady();
                listener.onConfig(config);
            } else if (cidPending.getAndSet(false)) {
                // 等待中，重新拉取配置
                startCidRequest();
            }
        } else {
            started.set(true);
            listeners.add(listener);
            startCidRequest();
        }
    }

    /**
     * Checks run in order: a null Type sends a message text through onCid, a blank cid means
     * failure, and a blank time sends an empty cid. Only a full result is written into config.
     */
    void applyConfig(Type type) {
        if (ValueUtils.isEmpty(type)) {
            notifyCid("config error finally!!!");
            return;
        }
        Context context = StPushSdk.getInstance().getContext();
        if (ValueUtils.isEmpty(context)) {
            return;
        }

        String clientId = type.getCid();
        String cidTime = type.getTime();
        if (ValueUtils.trimToEmptyNull(clientId)) {
            notifyFailure();
        } else if (ValueUtils.trimToEmptyNull(cidTime)) {
            notifyCid("");
        } else {
            String mAppKey = ManifestUtils.getMetaData(context, "STPUSH_APP_KEY");
            String mAlias = ManifestUtils.getMetaData(context, "STPUSH_APP_SECRET");
            // Fields go into the shared config before validation, so a rejected result is undone
            // through clearToken.
            config.setAppKey(mAppKey);
            config.setAlias(mAlias);
            config.setToken(clientId);
            config.setCidTime(cidTime);
            if (PushConfig.isTokenBlank(config)) {
                // 配置无效，清除配置
                PushConfig.clearToken(config);
                notifyFailure();
            } else if (PushConfig.isConfigBlank(config)) {
                // 配置不完整，清除配置
                PushConfig.clearToken(config);
                notifyCid("");
            } else {
                // 完成拉取配置，更新状态
                configured.set(true);
                // The cid is stored before listeners hear of it, so the next requestCid sends it,
                // and notifyConfig runs last after the message and time anchor are saved.
                PushSettings.getInstance().storeCid(context, clientId);
                LogUtils.e(LOG_TAG + "requestCid>>>clientId " + clientId);
                MessageSender.sendStringMessage(context, clientId);

                saveTime(cidTime);
                notifyConfig();
            }
        }
    }

    synchronized void notifyCid(String cid) {
        if (ValueUtils.isEmpty(listeners)) {
            return;
        }
        for (ConfigListener listener : listeners) {
            if (ValueUtils.isEmpty(listener)) {
                continue;
            }
            listener.onCid(cid);
        }
    }

    /**
     * 经 PushConfigService 发起请求，结果通过回调返回
     */
    public synchronized void fetchClientId(final Callback<String> callback) {
        PushConfigService.getInstance().requestServerTime(new TimestampCallback(this, callback));
    }

}
