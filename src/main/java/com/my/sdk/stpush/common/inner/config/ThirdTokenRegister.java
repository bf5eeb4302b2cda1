/*
 * Holds a third-party push token and reports it once the push config is ready. registerToken
 * stores the token and adds a TokenReporter to PushConfigRegister. When config arrives,
 * reportToken sends the token with the notification switch state, marks it registered and notifies
 * TokenListeners. The failed and registered flags let a listener added after the outcome get its
 * callback at once without being stored.
 */
package com.my.sdk.stpush.common.inner.config;

import android.content.Context;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.common.inner.PushSettings;
import com.my.sdk.stpush.helper.AppHelper;
import com.my.sdk.stpush.helper.AppSettings;
import com.my.sdk.stpush.support.utils.ManifestUtils;

import app.sdk.lib.base.util.ValueUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 注册第三方推送token，并上报
 */

public class ThirdTokenRegister {

    private static final String LOG_TAG = "STLOG_StPushThirdTokenRegister ";

    private CopyOnWriteArrayList<TokenListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The token last reported to listeners. It stays empty until reportToken succeeds in sending.
     */
    private String token = "";
    /**
     * The pending token from registerToken. It is package-visible because TokenRefreshCallback
     * reads it when the server replies.
     */
    String thirdToken = "";

    private final AtomicBoolean tokenRegistered = new AtomicBoolean(false);
    private final AtomicBoolean tokenFailed = new AtomicBoolean(false);

    private static volatile ThirdTokenRegister instance;

    // === static factory ===
    public static ThirdTokenRegister getInstance() {
        if (instance == null) {
            synchronized (ThirdTokenRegister.class) {
                if (instance == null) {
                    instance = new ThirdTokenRegister();
                }
            }
        }
        return instance;
    }

    private ThirdTokenRegister() {
    }

    public abstract static class TokenListener {
        public abstract void onToken(String token);

        public void onFailed() {
        }
    }

    private synchronized void notifyToken() {
        for (TokenListener listener : listeners) {
            if (ValueUtils.isEmpty(listener)) {
                continue;
            }
            listener.onToken(token);
        }
    }

    private synchronized void notifyFailure() {
        for (TokenListener listener : listeners) {
            if (ValueUtils.isEmpty(listener)) {
                continue;
            }
            listener.onFailed();
        }
    }

    public synchronized void removeListener(TokenListener listener) {
        if (ValueUtils.isEmpty(listeners) || listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    public synchronized void clearListeners() {
        if (ValueUtils.isEmpty(listeners)) {
            return;
        }
        listeners.clear();
    }

    /**
     * Listeners stay registered after a failure, so a later reportToken still reaches them through
     * onToken.
     */
    public void onTokenFailed() {
        tokenFailed.set(true);
        notifyFailure();
    }

    /**
     * The registered state is checked before the failed state. Only a listener added while neither
     * flag is set is kept for later broadcasts.
     */
    public synchronized void addListener(TokenListener listener) {
        if (ValueUtils.isEmpty(listener)) {
            return;
        }
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        if (tokenRegistered.get()) {
            listener.onToken(token);
        } else if (tokenFailed.get()) {
            listener.onFailed();
        } else {
            listeners.add(listener);
        }
    }

    /**
     * Each valid call adds a new TokenReporter, so repeated calls before config arrives report
     * more than once.
     */
    public void registerToken(Context context, int pushType, String thirdPushToken) {
        if (ValueUtils.isEmpty(context) || ValueUtils.trimToEmptyNull(thirdPushToken)) {
            resetToken(context);
        } else {
            thirdToken = thirdPushToken;
            LogUtils.e(LOG_TAG + "ThirdToken" + thirdToken);
            TokenReporter reporter = new TokenReporter(this, context, pushType);
            PushConfigRegister.getInstance().addListener(reporter);
        }
    }

    public void reportToken(Context context, int pushType) {
        if (ValueUtils.isEmpty(context) || ValueUtils.trimToEmptyNull(thirdToken)) {
            resetToken(context);
        } else {
            String cid = PushSettings.getInstance().getCid(context);
            // Returns without resetting or notifying when push config is missing, so the token
            // stays pending.
            boolean configRequired = AppHelper.isPushConfigMissing(context);
            if (configRequired) {
                return;
            }
            String appKey = ManifestUtils.getMetaData(context, "STPUSH_APP_KEY");
            String appId = context.getPackageName();
            // "1" means notifications are enabled for the app and "0" means they are not.
            String notifySwitch = AppHelper.areNotificationsEnabled(context) ? "1" : "0";
            PushConfigService.getInstance().requestPushSwitch(notifySwitch, pushType, thirdToken, appId, cid, appKey, new TokenRefreshCallback(this, context));
            // The token is marked registered as soon as the request is issued. It is saved to
            // settings only when TokenRefreshCallback gets a true result.
            tokenRegistered.set(true);
            token = thirdToken;
            notifyToken();
        }
    }

    private void resetToken(Context context) {
        token = "";
        thirdToken = "";
        tokenRegistered.set(false);
        // The registered flag is always reset. With a context, the saved token is also cleared and
        // the failed flag keeps its value. Without one, the failed flag is reset.
        if (!ValueUtils.isEmpty(context)) {
            AppSettings.setThirdPushToken(context, token);
        } else {
            tokenFailed.set(false);
        }
    }

}
