/*
 * Sends HTTP requests for the request channel interface in three forms: a GET whose map entries
 * become request parameters, a POST with the same parameters plus a RetryInterceptor, and a POST
 * whose body is a text string. Each send first clears the one parameter builder held by the
 * instance, then refills and builds it. Because the send methods are synchronized, one request's
 * entries do not mix into another's. Results return through one of three response callbacks, which
 * call deliverSuccess or deliverError here; both do nothing when the caller passed no callback.
 */
package com.my.sdk.stpush.business.net;

import com.my.sdk.core.http.HttpConfigHolder;
import com.my.sdk.core.http.TextBody;
import com.my.sdk.core.http.call.UrlCall;
import com.my.sdk.core.http.call.BodyCall;
import com.my.sdk.stpush.business.http.RequestChannel;
import com.my.sdk.stpush.business.http.ResultCallback;
import com.my.sdk.stpush.business.statics.statistical.utils.CommonUtils;
import com.my.sdk.stpush.common.inner.config.RetryInterceptor;

import java.util.Map;

class HttpClient implements RequestChannel<String> {

    /**
     * Error code handed to the callback, with no request made, when the URL is blank.
     */
    public static final int ERROR_URL_EMPTY = 0xC0000001;

    /**
     * Parameter builder shared by every send on this instance; emptied at the start of each send
     * and refilled by applyHeaders, so it holds only the latest send's entries.
     */
    protected HttpConfigHolder.Builder httpClient = HttpConfigHolder.newBuilder();

    @Override
    public synchronized void sendAsync(String url, Map<String, String> map, ResultCallback<String> callback) {
        // Clearing comes before the URL check, so even a rejected call drops entries left by the
        // previous send.
        cancelRequests();
        if (CommonUtils.isBlank(url)) {
            deliverError(ERROR_URL_EMPTY, "url maybe empty", callback);
            return;
        }
        applyHeaders(map);
        // The call is tagged with this object's hash code, so all requests from one instance share
        // a tag; the GET takes its parameters from the builder that applyHeaders just filled.
        UrlCall.Builder builder = com.my.sdk.core.http.HttpClient.get(url)
                .tag(this.hashCode())
                .params(this.httpClient.build());
        // ParsedResponseCallback decodes the response before it reaches the caller.
        builder.execute(new ParsedResponseCallback(this, callback));
    }

    @Override
    public synchronized void send(String url, Map map, ResultCallback callback) {
        cancelRequests();
        if (CommonUtils.isBlank(url)) {
            deliverError(ERROR_URL_EMPTY, "url maybe empty", callback);
            return;
        }
        HttpConfigHolder.Builder params = applyHeaders(map);
        BodyCall.Builder builder = com.my.sdk.core.http.HttpClient.post(url)
                .tag(this.hashCode())
                .params(params.build())
                .interceptor(new RetryInterceptor(2, false, true));
        // ResponsePostCallback decodes the response body the same way before delivering it.
        builder.execute(new ResponsePostCallback(this, callback));
    }

    @Override
    public synchronized void sendWithTag(String url, String tag, Map params, ResultCallback callback) {
        cancelRequests();
        if (CommonUtils.isBlank(url)) {
            deliverError(ERROR_URL_EMPTY, "url maybe empty", callback);
            return;
        }
        // A null or blank tag becomes an empty body rather than null.
        String str = CommonUtils.isBlank(tag) ? "" : tag;
        BodyCall.Builder builder = com.my.sdk.core.http.HttpClient.post(url)
                .tag(this.hashCode())
                .body(new TextBody(str));
        // RawResponseCallback hands the response text over without decoding.
        builder.execute(new RawResponseCallback(this, callback));
    }

    /**
     * 重置请求参数
     */
    private void cancelRequests() {
        // Only empties the shared parameter builder and touches no request in flight; a null field
        // is left for applyHeaders to recreate.
        if (!CommonUtils.isNull(this.httpClient)) {
            this.httpClient.clear();
        }
    }

    /**
     * Copies map entries into the shared builder and returns it, recreating the builder first if
     * the field is null. A null map adds nothing; null entries and blank keys are skipped, while a
     * null value is passed to add unchanged. For example, the map {a=1, ""=2} adds only a=1.
     */
    private HttpConfigHolder.Builder applyHeaders(Map<String, String> map) {
        if (CommonUtils.isNull(this.httpClient)) {
            this.httpClient = HttpConfigHolder.newBuilder();
        }
        if (CommonUtils.isNull(map)) {
            return this.httpClient;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (CommonUtils.isNull(entry) || CommonUtils.isBlank(entry.getKey())) {
                continue;
            }
            this.httpClient.add(entry.getKey(), entry.getValue());
        }
        return this.httpClient;
    }

    /**
     * The response callbacks use this on success; a null callback drops the result.
     */
    final void deliverSuccess(final String data, final ResultCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onResult(data);
    }

    /**
     * Error counterpart of deliverSuccess; a null callback drops the error.
     */
    void deliverError(final int code, final String message, final ResultCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onError(code, message);
    }
}
