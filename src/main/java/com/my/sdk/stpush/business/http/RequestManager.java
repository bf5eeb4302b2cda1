package com.my.sdk.stpush.business.http;

/**
 * Holds the channel the statistics requests go through.
 */
public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    private volatile RequestChannel channel;

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void setRequestChannel(RequestChannel channel) {
        this.channel = channel;
    }

    public RequestChannel getChannel() {
        return channel;
    }
}
