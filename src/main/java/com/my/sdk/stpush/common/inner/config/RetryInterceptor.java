/*
 * Wraps each HTTP call it is attached to. It replaces the request's parameters with one encoded
 * parameter and retries the call on IOException. intercept reads the request from the chain,
 * rebuilds it with signRequest and proceeds. On failure it recurses with one attempt fewer and
 * rethrows once none remain. The constructors set the retry count, whether a signature is made
 * with BaseInfoProvider.generateSign, and whether the parameters go through toEncryptedJson or
 * buildSignedQuery.
 */
package com.my.sdk.stpush.common.inner.config;

import com.my.sdk.core.http.BodyRequest;
import com.my.sdk.core.http.HttpConfigHolder;
import com.my.sdk.core.http.HttpRequest;
import com.my.sdk.core.http.HttpResponse;
import com.my.sdk.core.http.HttpUrl;
import com.my.sdk.core.http.RequestMethod;
import com.my.sdk.core.http.UrlRequest;
import com.my.sdk.core.http.connect.Interceptor;
import com.my.sdk.core.http.connect.chain.Chain;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.common.base.BaseInfoProvider;
import com.my.sdk.stpush.helper.ParamsEncoder;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RetryInterceptor implements Interceptor {
    /**
     * Retries allowed after the first attempt. 0 means a single attempt.
     */
    private int retryCount;
    /**
     * When false, no signature is computed and buildSignedQuery gets a null sign.
     */
    private boolean signEnabled = false;
    /**
     * When true, the parameters are encoded with toEncryptedJson and any signature is not used.
     */
    private boolean bodyOnly = false;

    /**
     * No retries, no signature, query encoding.
     */
    public RetryInterceptor() {
        this(0, true, false, false);
    }

    @Override
    public HttpResponse intercept(Chain chain) throws IOException {
        return intercept(chain, retryCount);
    }

    private HttpResponse intercept(Chain chain, int remaining) throws IOException {
        try{
            HttpRequest request = chain.request();
            LogUtils.i("url = " + request.url() + ", body = " + request.body());
            // The request is rebuilt on every attempt, so each retry sends a freshly encoded copy
            // of the chain's request.
            return chain.proceed(signRequest(request));
        }catch (final IOException e) {
            // retry the whole chain while attempts remain
            if (remaining <= 0) {
                throw e;
            }
            // Attempts are counted per call, so each request gets its own retries from
            // retryCount. A count of 2 allows at most three attempts in total.
            // Each retry re-reads the original request from the chain and encodes it again.
            // Recursion depth is bounded by the retry count.
            return intercept(chain, remaining - 1);
        }
    }


    /**
     * Signing on and query encoding. Every RetryInterceptor(2) call in these files uses this form.
     */
    public RetryInterceptor(final int retries) {
        this(retries, true, true, false);
    }

    /**
     * The second argument is the signing flag. The retry flag passed on is always true.
     */
    public RetryInterceptor(final int retries, final boolean signEnabled) {
        this(retries, true, signEnabled, false);
    }

    public RetryInterceptor(final int retries, final boolean signEnabled, final boolean bodyOnly) {
        this(retries, true, signEnabled, bodyOnly);
    }

    /**
     * A false retry flag forces the count to 0. Every public constructor passes true, so the count
     * given is what is kept.
     */
    private RetryInterceptor(final int retries, final boolean retry, final boolean signEnabled, final boolean bodyOnly) {
        this.retryCount = (!retry ? 0 : retries);
        this.bodyOnly = bodyOnly;
        this.signEnabled = signEnabled;
    }

    // Rebuilds the request with its parameters replaced by the single encoded parameter.
    private HttpRequest signRequest(HttpRequest request) {
        // A null request yields null, which is then handed to chain.proceed.
        if (request == null) {
            return null;
        }
        RequestMethod method = request.method();
        HttpUrl url = request.url();
        HttpConfigHolder params = request.params();
        // The signature is computed from these original entries, which are read before the builder
        // is cleared.
        Set<Map.Entry<String, List<Object>>> paramsMap = params.entrySet();
        HttpConfigHolder.Builder builder = HttpConfigHolder.newBuilder()
                .addAll(params, new boolean[0]);
        // The builder is emptied so the rebuilt request carries only the single encoded parameter
        // added below.
        builder.clear();
        String sign = null;
        if (signEnabled) {
            sign = BaseInfoProvider.generateSign(paramsMap);
        }
        if (bodyOnly) {
            builder.add("rOSwHu", ParamsEncoder.toEncryptedJson(params), new boolean[0]);
        } else {
            builder.add("rOSwHu", ParamsEncoder.buildSignedQuery(params, sign), new boolean[0]);
        }
        HttpRequest.Builder res;
        // Methods that allow a body are rebuilt as BodyRequest and all others as UrlRequest.
        // Headers, proxy, TLS settings, timeouts, cache settings and tag are copied, so only the
        // parameters change.
        if (method.allowBody()) {
            res = BodyRequest.newBuilder(url, method);
        } else {
            res = UrlRequest.newBuilder(url, method);
        }
        res.headers(request.headers()).proxy(request.proxy()).sslSocketFactory(request.sslSocketFactory())
                .hostnameVerifier(request.hostnameVerifier()).connectTimeout(request.connectTimeout())
                .readTimeout(request.readTimeout()).cacheMode(request.cacheMode()).cacheKey(request.cacheKey())
                .tag(request.tag());
        if (res instanceof BodyRequest.Builder) {
            // A body request also keeps its original request body next to the encoded parameter.
            return ((BodyRequest.Builder) res).requestBody(request.requestBody()).params(builder.build()).build();
        }
        return ((UrlRequest.Builder) res).params(builder.build()).build();
    }
}
