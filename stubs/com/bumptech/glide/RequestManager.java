// Stand-in for Glide's RequestManager, under the names the code calls: starts image loads and
// cancels them.
package com.bumptech.glide;

import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class RequestManager {

    private final OkHttpClient client;
    private final Map<ImageView, Call> calls = new WeakHashMap<>();

    RequestManager(OkHttpClient client) {
        this.client = client;
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(this, url);
    }

    /** Cancels every load still running. */
    public synchronized void b() {
        for (Call call : calls.values()) {
            call.cancel();
        }
        calls.clear();
    }

    OkHttpClient client() {
        return client;
    }

    /** Keeps the view's new load and cancels the one it replaces. */
    synchronized void track(ImageView view, Call call) {
        Call previous = call == null ? calls.remove(view) : calls.put(view, call);
        if (previous != null && previous != call) {
            previous.cancel();
        }
    }

    synchronized boolean isCurrent(ImageView view, Call call) {
        return calls.get(view) == call;
    }
}
