package com.my.sdk.core.http.connect.chain;

import com.my.sdk.core.http.HttpRequest;
import com.my.sdk.core.http.HttpResponse;

import java.io.IOException;

public interface Chain {
    HttpRequest request();

    HttpResponse proceed(HttpRequest request) throws IOException;
}
