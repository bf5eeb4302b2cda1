/*
 * Public push entry point, built as a lazily created singleton. It checks caller input, throttles
 * repeated requests and hands each accepted request to the push service as a bundle built by
 * PushBundles and started through AppHelper. init and registerPushIntentService only register a
 * ControlManager listener, and InitCallback or RegisterCallback later calls _init or
 * _registerPushIntentService with the fetched PushControl, or with null on failure.
 * pushIntentServiceName is shared between registration and init, so the init bundle carries
 * whatever name was stored before it was built. Alias and tag calls return 0 when a request is
 * sent and a nonzero code otherwise.
 */
package com.my.sdk.stpush;

import app.sdk.lib.base.util.ValueUtils;
import com.gx.easttv.core.common.utils.text.StringUtils2;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.helper.AppHelper;
import com.my.sdk.stpush.helper.ShareInstallUtils;
import com.my.sdk.stpush.core.ControlManager;
import com.my.sdk.stpush.business.net.PushBootstrap;
import com.my.sdk.stpush.common.base.BaseInfoProvider;
import com.my.sdk.stpush.common.bean.PushControl;
import com.my.sdk.stpush.common.inner.PushBundles;
import com.my.sdk.stpush.common.inner.PushSettings;
import com.my.sdk.stpush.open.AppDelegate;
import com.my.sdk.stpush.open.IPushManager;
import com.my.sdk.stpush.open.STIntentService;
import com.my.sdk.stpush.open.Tag;
import com.my.sdk.stpush.open.message.BaseMessage;
import com.my.sdk.stpush.support.AdPlusPushManager;
import com.my.sdk.stpush.support.GTKeepAliveObserver;
import com.my.sdk.stpush.support.utils.Utils;

/**
 * Feature：推送入口api
 */
public class STPushManager implements IPushManager {

    /**
     * setTag and deleteTag each use this gap against their own timestamp; queryTag uses DURING
     * instead.
     */
    private static final long DURING_TAG = 1000;//标签设置间隔
    /**
     * Also applies to queryAlias, queryTag and the window that bind and unbind share.
     */
    private static final long DURING = 5 * 1000;//别名设置间隔

    /**
     * Set only when ShareInstallUtils finds the registered class. It stays null until then and is
     * sent in both the register bundle and the init bundle.
     */
    private String pushIntentServiceName;//用户自定义IntentService路径

    /**
     * Throttle timestamps are SystemClock.elapsedRealtime milliseconds starting at 0. Each is
     * written only after a request passes every check, so rejected calls do not restart the
     * window.
     */
    private long lastQueryAliasTime;//别名查询
    private long lastSetTagTime;//标签设置
    /**
     * bindAlias and unBindAlias share this timestamp, so an accepted bind blocks an unbind for
     * DURING, and the reverse.
     */
    private long lastOperateAliasTime;//设置别名，解绑别名
    private long lastDeleteTagTime;//标签删除
    private long lastQueryTagTime;//标签查询

    /**
     * Marked volatile so the double-checked locking in getInstance gives other threads a fully
     * built instance.
     */
    private static volatile STPushManager instance = null;

    public static STPushManager getInstance() {
        if (instance == null) {
            synchronized (STPushManager.class) {
                if (instance == null) {
                    instance = new STPushManager();
                }
            }
        }
        return instance;
    }

    private STPushManager() {
    }

    /**
     * Skips an empty context and any non-main process. The real work waits until ControlManager
     * reports a PushControl or a failure, and both outcomes reach _init.
     */
    @Override
    public void init(Context context) {
        if (ValueUtils.isEmpty(context)) {
            return;
        }
        if (!Utils.isMainProcess(context)) {
            return;
        }
        ControlManager.getInstance().addListener(context.getApplicationContext(), new InitCallback(this, context));
    }

    /**
     * Called from InitCallback. A null control from the failure path does not stop startup; only a
     * control with isCloseStInit set does.
     */
    final void _init(Context context, PushControl control) {
        if (!ValueUtils.isEmpty(control) && control.isCloseStInit()) {
            return;
        }
        // Creates the config singleton before the log flag is read. The static flag set through
        // StPushConfig.enablePushLog becomes isLog in the init bundle.
        StPushConfig.getInstance();
        enablePushLog(context, StPushConfig.getPushLogEnable());
        PushSettings.getInstance().setContext(context.getApplicationContext());
        // Config parsing and the PushBootstrap start run only in the main process; control may be
        // null here and is passed on unchanged.
        if (!ValueUtils.isEmpty(context) && Utils.isMainProcess(context)) {
            StPushConfig.getInstance().parseConfig(context);
            PushBootstrap.getInstance().start(context, control);
        }
    }

    @Override
    public <T extends STIntentService> void registerPushIntentService(Context context, Class<T> clz) {
        if (ValueUtils.isEmpty(context) || ValueUtils.isEmpty(clz)) {
            return;
        }
        if (!Utils.isMainProcess(context)) {
            return;
        }
        ControlManager.getInstance().addListener(context.getApplicationContext(), new RegisterCallback(this, context, clz));
    }

    /**
     * Like _init, this returns early only for a control with isCloseStInit set. If the class is
     * not found, the register bundle is still sent with the name stored earlier, which is null if
     * none was stored. Any Throwable is logged here rather than thrown back to the callback.
     */
    final <T extends STIntentService> void _registerPushIntentService(Context context, Class<T> clz, PushControl control) {
        if (!ValueUtils.isEmpty(control) && control.isCloseStInit()) {
            return;
        }
        try {
            if (ShareInstallUtils.hasIntentServiceByName(context, clz.getName())) {
                this.pushIntentServiceName = clz.getName();
            }
            AppHelper.startPushService(context, PushBundles.createRegisterBundle(context, pushIntentServiceName));
        } catch (Throwable t) {
            Log.e("STLOG", "ST_LOG STPushManager registerPushIntentService|" + t);
        }
    }


    /**
     * Does nothing when AppHelper.isPushConfigMissing is true. Otherwise it initializes
     * AdPlusPushManager and sends the init bundle with the current pushIntentServiceName. Any
     * Throwable goes to LogUtils, which prints nothing until LogUtils.init has run.
     */
    private void enablePushLog(Context ctx, boolean isLog) {
        try {
            if (AppHelper.isPushConfigMissing(ctx.getApplicationContext())) {
                return;
            }
            AdPlusPushManager.getInstance().initialize(ctx);
            AppHelper.startPushService(ctx, PushBundles.createInitBundle(pushIntentServiceName, isLog));
        } catch (Throwable throwable) {
            LogUtils.e(throwable);
        }

    }

    @Override
    public void isNeedWakeUpApp(Context ctx, boolean isNeedWakeUp) {
        AppHelper.startPushService(ctx, PushBundles.createWakeUpSwitchBundle(isNeedWakeUp));
    }

    @Override
    public void enableGetMac(boolean enable) {
        PushBootstrap.getInstance().setMacEnabled(enable);
    }

    @Override
    @Deprecated
    public void turnOffPush(Context ctx) {
    }

    @Override
    @Deprecated
    public void turnOnPush(Context ctx) {
    }

    /**
     * Reads the wake flag held by GTKeepAliveObserver; resetGtWakeState below sets that flag back
     * to false.
     */
    @Override
    public boolean isGtWakeUp() {
        return GTKeepAliveObserver.getInstance().isWakeupBy();
    }

    @Override
    public void resetGtWakeState() {
        GTKeepAliveObserver.getInstance().setWakeupBy(false);
    }

    /**
     * Ignores the context and returns the compile-time BuildConfig.VERSION_NAME.
     */
    @Override
    public String getVersion(Context context) {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Reports by message id; the overload below builds its bundle from the whole BaseMessage.
     */
    @Override
    public void reportPenetrateMsg(Context context, int reportType, String msgId) {
        AppHelper.startPushService(context, PushBundles.createPenetrateReportBundle(reportType, msgId));
    }

    @Override
    public void reportPenetrateMsg(Context context, int reportType, BaseMessage message) {
        AppHelper.startPushService(context, PushBundles.createPenetrateBundle(reportType, message));
    }

    /**
     * These overloads generate their id with getSn and then go through the same checks as the
     * explicit-id overloads further down.
     */
    @Override
    public int bindAlias(Context context, String aliasName) {
        return bindAlias(context, aliasName, getSn("bindAlias_"));
    }

    @Override
    public int unBindAlias(Context context) {
        return unBindAlias(context, getSn("unBindAlias_"));
    }

    @Override
    public int queryAlias(Context context) {
        return queryAlias(context, getSn("queryAlias_"));
    }

    @Override
    public int setTag(Context context, Tag... tag) {
        return setTag(context, getSn("setTag_"), tag);
    }

    @Override
    public int deleteTag(Context context, Tag... tag) {
        return deleteTag(context, getSn("deleteTag_"), tag);
    }

    @Override
    public int queryTag(Context context) {
        return queryTag(context, getSn("queryTag_"));
    }


    /**
     * The checks run in order and the first failure decides the code: empty context gives 100003,
     * a blank id gives 300002, an alias containing anything from Tag.TAG_ILLEGAL gives 300001, and
     * the throttle gives 100005.
     */
    @Override
    public int bindAlias(Context context, String aliasName, String pushUniqueID) {
        if (ValueUtils.isEmpty(context)) {
            return 100003;
        }
        if (ValueUtils.trimToEmptyNull(pushUniqueID)) {
            return 300002;
        }
        if (StringUtils2.containsAny(aliasName, Tag.TAG_ILLEGAL)) {
            return 300001;
        }
        long currentTime = getCurrentTime();
        // Example: if the last accepted alias operation was at 10000 ms and now is 12000 ms, the
        // gap of 2000 is below 5000, so 100005 is returned and the timestamp is left unchanged.
        if (currentTime - lastOperateAliasTime < DURING) {
            return 100005;
        }
        lastOperateAliasTime = currentTime;
        AppHelper.startPushService(context, PushBundles.createAliasBindBundle(aliasName, pushUniqueID));
        return 0;
    }

    /**
     * Takes no alias name and is refused with 100005 within DURING of any accepted bind or unbind,
     * because it shares lastOperateAliasTime.
     */
    @Override
    public int unBindAlias(Context context, String pushUniqueID) {
        if (ValueUtils.isEmpty(context)) {
            return 100003;
        }
        if (ValueUtils.trimToEmptyNull(pushUniqueID)) {
            return 300002;
        }
        long currentTime = getCurrentTime();
        if (currentTime - lastOperateAliasTime < DURING) {
            return 100005;
        }
        lastOperateAliasTime = currentTime;
        AppHelper.startPushService(context, PushBundles.createAliasUnbindBundle("", true, pushUniqueID));
        return 0;
    }

    /**
     * Has its own timestamp, so queries are throttled separately from bind and unbind.
     */
    @Override
    public int queryAlias(Context context, String pushUniqueID) {
        if (ValueUtils.isEmpty(context)) {
            return 100003;
        }
        if (ValueUtils.trimToEmptyNull(pushUniqueID)) {
            return 300002;
        }
        long currentTime = getCurrentTime();
        if (currentTime - lastQueryAliasTime < DURING) {
            return 100005;
        }
        lastQueryAliasTime = currentTime;
        AppHelper.startPushService(context, PushBundles.createAliasQueryBundle(true, pushUniqueID));
        return 0;
    }

    /**
     * The checks run in order: empty context gives 100003, an empty tag array 200002, a blank id
     * 200002, more than 30 tags 200001, and the throttle 100005. The throttle is checked before
     * the names are joined, but its timestamp is written only after joining succeeds.
     */
    @Override
    public int setTag(Context context, String pushUniqueID, Tag... tag) {
        if (ValueUtils.isEmpty(context)) {
            return 100003;
        }
        if (ValueUtils.isEmpty(tag)) {
            return 200002;
        }
        if (ValueUtils.trimToEmptyNull(pushUniqueID)) {
            return 200002;
        }
        if (tag.length > 30) {
            return 200001;
        }
        long currentTime = getCurrentTime();
        if (currentTime - lastSetTagTime < DURING_TAG) {
            return 100005;
        }
        StringBuilder builder = new StringBuilder();
        Tag temp;
        for (int i = 0; i < tag.length; i++) {
            temp = tag[i];
            // Null tags and tags with blank names are skipped silently. A single illegal name
            // aborts the whole call with 200004 before anything is sent.
            if (ValueUtils.isEmpty(temp) || ValueUtils.trimToEmptyNull(temp.getName())) {
                continue;
            }
            if (StringUtils2.containsAny(temp.getName(), Tag.TAG_ILLEGAL)) {
                return 200004;
            }
            builder.append(",").append(temp.getName());
        }
        // Reached when every entry was skipped as null or blank, so nothing would be sent.
        if (builder.length() <= 0) {
            return 200002;
        }
        // Each kept name is prefixed with a comma, so tags a, a null entry and b give ",a,b", and
        // the text after the first comma is "a,b".
        final String append = StringUtils2.substringAfter(builder.toString(), ",");
        lastSetTagTime = currentTime;
        AppHelper.startPushService(context, PushBundles.createTagSetBundle(append, pushUniqueID));
        return 0;
    }

    /**
     * Follows the same flow as setTag with its own timestamp, except that a blank id returns
     * 200003 instead of 200002.
     */
    @Override
    public int deleteTag(Context context, String pushUniqueID, Tag... tag) {
        if (ValueUtils.isEmpty(context)) {
            return 100003;
        }
        if (ValueUtils.isEmpty(tag)) {
            return 200002;
        }
        if (ValueUtils.trimToEmptyNull(pushUniqueID)) {
            return 200003;
        }
        if (tag.length > 30) {
            return 200001;
        }
        long currentTime = getCurrentTime();
        if (currentTime - lastDeleteTagTime < DURING_TAG) {
            return 100005;
        }
        StringBuilder builder = new StringBuilder();
        Tag temp;
        for (int i = 0; i < tag.length; i++) {
            temp = tag[i];
            if (ValueUtils.isEmpty(temp) || ValueUtils.trimToEmptyNull(temp.getName())) {
                continue;
            }
            if (StringUtils2.containsAny(temp.getName(), Tag.TAG_ILLEGAL)) {
                return 200004;
            }
            builder.append(",").append(temp.getName());
        }
        if (builder.length() <= 0) {
            return 200002;
        }
        final String append = StringUtils2.substringAfter(builder.toString(), ",");
        lastDeleteTagTime = currentTime;
        AppHelper.startPushService(context, PushBundles.createTagDeleteBundle(append, pushUniqueID));
        return 0;
    }

    /**
     * Throttled by DURING rather than DURING_TAG, and a blank id returns 200003.
     */
    @Override
    public int queryTag(Context context, String pushUniqueID) {
        if (ValueUtils.isEmpty(context)) {
            return 100003;
        }
        if (ValueUtils.trimToEmptyNull(pushUniqueID)) {
            return 200003;
        }
        long currentTime = getCurrentTime();
        if (currentTime - lastQueryTagTime < DURING) {
            return 100005;
        }
        lastQueryTagTime = currentTime;
        AppHelper.startPushService(context, PushBundles.createTagQueryBundle(pushUniqueID));
        return 0;
    }

    /**
     * Joins the prefix with the elapsed milliseconds, so "queryTag_" at 86400000 gives
     * "queryTag_86400000". Two calls in the same millisecond get the same id.
     */
    private String getSn(String tag) {
        return tag + getCurrentTime();
    }

    /**
     * elapsedRealtime counts monotonically from boot, so changes to the wall clock do not affect
     * throttling.
     */
    private long getCurrentTime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * An empty delegate is ignored; the context is passed on without a check.
     */
    @Override
    public void setAppDelegate(Context context, AppDelegate delegate) {
        if (ValueUtils.isEmpty(delegate)) {
            return;
        }
        BaseInfoProvider.setAppDelegate(context, delegate);
    }
}
