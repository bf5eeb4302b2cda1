/*
 * Sends a POST with arbitrary parameters to a URL the caller gives, and returns the decoded reply
 * text through RequestCallback. post clears the shared requestConfig builder and copies each map
 * entry that has a non-blank key and a supported value type. It sends through RetryInterceptor(2),
 * so the parameters are signed, encoded into one parameter and retried up to two times on
 * IOException.
 */
package com.my.sdk.stpush.common.inner.request;

import app.sdk.lib.base.pattern.singleton.SingletonRegistry;
import app.sdk.lib.base.util.ValueUtils;

import com.my.sdk.core.http.HttpClient;
import com.my.sdk.core.http.callback.base.StringPairCallback;
import com.my.sdk.stpush.common.base.BaseInfoProvider;
import com.my.sdk.stpush.common.inner.config.RetryInterceptor;

import java.util.Map;

public class RequestSender extends BaseInfoProvider {

    public static RequestSender getInstance() {
        // Returns the instance kept by SingletonRegistry, so every caller shares this object's
        // requestConfig builder.
        return SingletonRegistry.get(RequestSender.class);
    }

    /**
     * Synchronized because requestConfig is one builder shared by every call on this singleton.
     * Without the lock, two threads could mix or clear each other's parameters before the request
     * is built.
     */
    public synchronized void post(String url, Map<String, Object> params, StringPairCallback<String, String> callback) {
        requestConfig.clear();
        // A blank URL reports an error with empty code and message and no listener or exception,
        // and nothing is sent.
        if (ValueUtils.trimToEmptyNull(url)) {
            if (!ValueUtils.isEmpty(callback)) {
                callback.onError("", "", null, null);
            }
            return;
        }
        // A null or empty map still sends the request, carrying only what the interceptor adds.
        if (!ValueUtils.isEmpty(params)) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Entries whose key is blank are skipped, even if their value is valid.
                if (!ValueUtils.isEmpty(entry) && !ValueUtils.trimToEmptyNull(entry.getKey())) {
                    Object value = entry.getValue();
                    // Only Integer, String, Boolean, Float, Double, Long and Short values are
                    // added. Any other value, including null, a Character or a nested Map, is
                    // dropped without notice. The types do not overlap, so each entry is added at
                    // most once.
                    if (value instanceof Integer) {
                        requestConfig.add(entry.getKey(), ((Integer) value).intValue(), new boolean[0]);
                    }
                    if (value instanceof String) {
                        requestConfig.add(entry.getKey(), (String) value, new boolean[0]);
                    }
                    if (value instanceof Boolean) {
                        requestConfig.add(entry.getKey(), ((Boolean) value).booleanValue(), new boolean[0]);
                    }
                    if (value instanceof Float) {
                        requestConfig.add(entry.getKey(), ((Float) value).floatValue(), new boolean[0]);
                    }
                    if (value instanceof Double) {
                        requestConfig.add(entry.getKey(), ((Double) value).doubleValue(), new boolean[0]);
                    }
                    if (value instanceof Long) {
                        requestConfig.add(entry.getKey(), ((Long) value).longValue(), new boolean[0]);
                    }
                    if (value instanceof Short) {
                        requestConfig.add(entry.getKey(), ((Short) value).shortValue(), new boolean[0]);
                    }
                }
            }
        }
        // The tag is this instance's hash code, the same for every request this sender makes.
        HttpClient.post(url).tag(Integer.valueOf(hashCode())).params(requestConfig.build(), new boolean[0])
                .interceptor(new RetryInterceptor(2)).execute(new RequestCallback(this, callback));
    }

}
