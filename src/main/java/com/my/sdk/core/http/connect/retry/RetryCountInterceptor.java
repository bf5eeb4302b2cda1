package com.my.sdk.core.http.connect.retry;

import com.my.sdk.core.http.HttpResponse;
import com.my.sdk.core.http.connect.Interceptor;
import com.my.sdk.core.http.connect.chain.Chain;

import java.io.IOException;

/**
 * Runs the rest of the chain again after an IOException, at most the given number of times.
 */
public class RetryCountInterceptor implements Interceptor {
    private int retries;

    public RetryCountInterceptor(int retries) {
        this.retries = retries;
    }

    @Override
    public HttpResponse intercept(Chain chain) throws IOException {
        int left = retries;
        while (true) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                if (left <= 0) {
                    throw e;
                }
                left--;
            }
        }
    }
}
