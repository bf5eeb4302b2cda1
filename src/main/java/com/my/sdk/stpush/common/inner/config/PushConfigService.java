/*
 * Builds and sends push configuration requests, then hands each reply to a small adapter class
 * that calls the caller's StringPairCallback. Each request method starts from the requestConfig
 * builder inherited from BaseInfoProvider, which all calls share, and clears it first. Every
 * method except requestServerTime checks its required arguments and reports an error with empty
 * code and message instead of sending. Requests are tagged with this instance's hash code. Most
 * are sent through RetryInterceptor, which signs and encodes the parameters. The notify helpers at
 * the end are the ones the adapters call back into.
 */
package com.my.sdk.stpush.common.inner.config;

import android.content.Context;
import android.os.Build;

import app.sdk.lib.base.pattern.singleton.SingletonRegistry;
import app.sdk.lib.base.util.DeviceUtils;
import app.sdk.lib.base.util.ValueUtils;

import com.my.sdk.core.http.HttpClient;
import com.my.sdk.core.http.HttpConfigHolder;
import com.my.sdk.core.http.call.CallResult;
import com.my.sdk.core.http.callback.base.StringPairCallback;
import com.my.sdk.core.http.connect.retry.RetryCountInterceptor;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.common.base.BaseInfoProvider;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.bean.PushControl;
import com.my.sdk.stpush.common.bean.Type;
import com.my.sdk.stpush.common.inner.PushSettings;
import com.my.sdk.stpush.common.inner.ThirdPushLoader;
import com.my.sdk.stpush.config.DeviceParams;
import com.my.sdk.stpush.config.ServerUrls;
import com.my.sdk.stpush.helper.ParamsEncoder;
import com.my.sdk.stpush.support.utils.ManifestUtils;

public class PushConfigService extends BaseInfoProvider {
    /**
     * Returns the instance kept by SingletonRegistry, so all callers share one requestConfig
     * builder.
     */
    public static PushConfigService getInstance() {
        return SingletonRegistry.get(PushConfigService.class);
    }

    /**
     * Asks for push control settings. clientType is the vendor name that getVendorName derives
     * from the device brand.
     */
    public void requestControl(String customerAppKey, StringPairCallback<String, PushControl> callback) {
        String clientType = getVendorName(Build.BRAND);
        // A blank app key fails through notifyError with no listener or exception, and nothing is
        // sent.
        if (ValueUtils.trimToEmptyNull(customerAppKey)) {
            notifyError(callback, "", "", null, null);
            return;
        }
        // The builder holds the previous call's parameters, so it is cleared before filling.
        // Without this, old keys would leak into this request.
        requestConfig.clear();
        DeviceParams.putDeviceParams(requestConfig);
        putIfNotEmpty(requestConfig, "customerAppKey", customerAppKey);
        putIfNotEmpty(requestConfig, "clientType", clientType);
        // RetryInterceptor(2) signs the parameters, encodes them into one parameter and allows up
        // to two retries on IOException, for three attempts in all.
        HttpClient.post(ServerUrls.initPushConfigUrl).tag(Integer.valueOf(hashCode()))
                .params(requestConfig.build(), new boolean[0]).interceptor(new RetryInterceptor(2)).execute(new ControlCallback(this, callback));
    }

    /**
     * Registers the client and gets back a Type. pkName and customerAppKey are required. clientId
     * is optional, because putIfNotEmpty drops it when blank.
     */
    public void requestType(String pkName, String clientId, String customerAppKey, StringPairCallback<String, Type> callback) {
        LogUtils.e("STLOG requestConfig：p = " + pkName + ", c = " + clientId + ", k = " + customerAppKey);
        requestConfig.clear();
        // Unlike requestControl, this method clears the builder before checking its arguments, so
        // a rejected call still empties it.
        if (!ValueUtils.trimToEmptyNull(pkName) && !ValueUtils.trimToEmptyNull(customerAppKey)) {
            DeviceParams.putDeviceParams(requestConfig);
            putIfNotEmpty(requestConfig, "clientId", clientId);
            putIfNotEmpty(requestConfig, "customerAppKey", customerAppKey);
            requestConfig.add("os", "0", new boolean[0]);
            requestConfig.add("brand", Build.BRAND, new boolean[0]);
            putIfNotEmpty(requestConfig, "pkName", pkName);
            // ts takes the value of getSessionId and is added whether or not it is blank.
            requestConfig.add("ts", getSessionId(), new boolean[0]);
            HttpClient.post(ServerUrls.registerUrl).tag(Integer.valueOf(hashCode()))
                    .params(requestConfig.build(), new boolean[0]).interceptor(new RetryInterceptor(2)).execute(new TypeCallback(this, callback));
        } else {
            if (!ValueUtils.isEmpty(callback)) {
                callback.onError("", "", null, null);
            }
        }
    }

    /**
     * Fetches the push configuration. pkName, clientId and appKey must all be non-blank, or the
     * callback gets an empty error.
     */
    public void requestConfig(String pkName, String clientId, String appKey, StringPairCallback<String, PushConfig> callback) {
        requestConfig.clear();
        if (ValueUtils.trimToEmptyNull(pkName) || ValueUtils.trimToEmptyNull(clientId) || ValueUtils.trimToEmptyNull(appKey)) {
            if (!ValueUtils.isEmpty(callback)) {
                callback.onError("", "", null, null);
            }
            return;
        }
        // The app version and host package are read from the active context that PushSettings
        // holds.
        Context context = PushSettings.getInstance().getActiveContext();
        putIfNotEmpty(requestConfig, "appver", ManifestUtils.getVersionName(context));
        putIfNotEmpty(requestConfig, "os", "Android");
        requestConfig.add("appver", ManifestUtils.getVersionName(context), new boolean[0]);
        requestConfig.add("os", "Android", new boolean[0]);
        requestConfig.add("device", Build.MODEL, new boolean[0]);
        requestConfig.add("sdktypeid", "pushsdk", new boolean[0]);
        requestConfig.add("v", "1.2.3", new boolean[0]);
        requestConfig.add("osversion", DeviceUtils.getOsVersion(), new boolean[0]);
        requestConfig.add("devicebrand", Build.BRAND, new boolean[0]);
        requestConfig.add("hostpackage", context.getPackageName(), new boolean[0]);
        // hostappkey comes from the manifest meta-data entry STPUSH_APP_KEY of the host app.
        requestConfig.add("hostappkey", ManifestUtils.getMetaData(context, "STPUSH_APP_KEY"), new boolean[0]);
        putIfNotEmpty(requestConfig, "appkey", appKey);

        putIfNotEmpty(requestConfig, "clientId", clientId);
        requestConfig.add("os", "0", new boolean[0]);
        requestConfig.add("brand", Build.BRAND, new boolean[0]);
        putIfNotEmpty(requestConfig, "pkName", pkName);
        requestConfig.add("ts", getSessionId(), new boolean[0]);
        // This request is a GET sent through RetryCountInterceptor instead of RetryInterceptor, so
        // signRequest does not rewrite its parameters. Its reply goes to TokenCallback, which does
        // not decode the body.
        HttpClient.get(ServerUrls.fetchServerUrl).tag(Integer.valueOf(hashCode()))
                .params(requestConfig.build(), new boolean[0]).interceptor(new RetryCountInterceptor(2))
                .execute(new TokenCallback(this, callback));
    }

    /**
     * Adds a parameter only when the builder is present and both key and value are non-blank. For
     * example, a clientId of only spaces is left out, not sent empty.
     */
    private void putIfNotEmpty(HttpConfigHolder.Builder builder, String key, String value) {
        if (ValueUtils.isEmpty(builder) || ValueUtils.trimToEmptyNull(key)) {
            return;
        }
        if (ValueUtils.trimToEmptyNull(value)) {
            return;
        }
        builder.add(key, value, new boolean[0]);
    }

    /**
     * Reports the push switch and device token for one channel. at is the channel code, and
     * getChannelName turns it into the vendor name.
     */
    public void requestPushSwitch(String pushSwitch, int at, String token, String pkName, String clientId, String appKey, StringPairCallback<String, Boolean> callback) {
        requestConfig.clear();
        String vendorName = getChannelName(at);
        // The call is rejected if the code counts as common to ThirdPushLoader, or if the vendor
        // name, token, clientId or appKey is blank. pushSwitch and pkName are optional.
        if (ThirdPushLoader.isCommonCode(at)
                || ValueUtils.trimToEmptyNull(vendorName)
                || ValueUtils.trimToEmptyNull(token)
                || ValueUtils.trimToEmptyNull(clientId)
                || ValueUtils.trimToEmptyNull(appKey)) {
            if (!ValueUtils.isEmpty(callback)) {
                callback.onError("", "", null, null);
            }
            return;
        }
        DeviceParams.putDeviceParams(requestConfig);
        putIfNotEmpty(requestConfig, "customerAppKey", appKey);
        putIfNotEmpty(requestConfig, "clientId", clientId);
        putIfNotEmpty(requestConfig, "pushSwitch", pushSwitch);
        putIfNotEmpty(requestConfig, "clientType", vendorName);
        putIfNotEmpty(requestConfig, "deviceToken", token);
        putIfNotEmpty(requestConfig, "pkName", pkName);
        requestConfig.add("ts", getSessionId(), new boolean[0]);
        HttpClient.post(ServerUrls.refreshDeviceTokenUrl).tag(Integer.valueOf(hashCode()))
                .params(requestConfig.build(), new boolean[0]).interceptor(new RetryInterceptor(2)).execute(new SwitchCallback(this, callback));
    }

    /**
     * Asks for the server time. It takes no arguments, so it never rejects.
     */
    public void requestServerTime(StringPairCallback<String, String> callback) {
        requestConfig.clear();
        DeviceParams.putDeviceParams(requestConfig);
        // RetryInterceptor(2, false) keeps two retries but turns signing off, so the encoded query
        // gets a null sign.
        HttpClient.post(ServerUrls.tsUrl).tag(Integer.valueOf(hashCode()))
                .params(requestConfig.build(), new boolean[0]).interceptor(new RetryInterceptor(2, false)).execute(new ConfigCallback(this, callback));
    }

    <K, V> void notifyResult(StringPairCallback<K, V> callback, V value, K key, CallResult<K, Exception> listener) {
        // An empty callback is ignored, so an adapter built without one can still receive replies.
        if (ValueUtils.isEmpty(callback)) {
            return;
        }
        callback.onSuccess(value, key, listener);
    }

    <K, V> void notifyDecoded(StringPairCallback<K, V> callback, String body, CallResult<K, Exception> listener) {
        if (ValueUtils.isEmpty(callback)) {
            return;
        }
        // Raw bodies are decoded here, so callers get decoded text for raw responses as well as
        // for parsed ones.
        callback.onRawResponse(listener, ParamsEncoder.decodeResponse(body));
    }

    final <K, V> void notifyError(StringPairCallback<K, V> callback, String code, String message, CallResult<K, Exception> listener, Exception error) {
        if (ValueUtils.isEmpty(callback)) {
            return;
        }
        callback.onError(code, message, listener, error);
    }

}
