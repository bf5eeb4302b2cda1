package com.my.sdk.core.http.connect;

import com.my.sdk.core.http.HttpResponse;
import com.my.sdk.core.http.connect.chain.Chain;

import java.io.IOException;

public interface Interceptor {
    HttpResponse intercept(Chain chain) throws IOException;
}
