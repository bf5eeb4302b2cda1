package com.my.sdk.core.http;

public enum RequestMethod {
    GET, POST;

    public boolean allowBody() {
        return this == POST;
    }
}
