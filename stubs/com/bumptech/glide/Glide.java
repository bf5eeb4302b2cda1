// Stand-in for Glide's entry point (com.bumptech.glide.Glide): one RequestManager per context,
// whose images are loaded through okhttp.
package com.bumptech.glide;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.OkHttpClient;

public final class Glide {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Map<Context, RequestManager> MANAGERS = new WeakHashMap<>();

    private Glide() {
    }

    public static synchronized RequestManager with(Context context) {
        RequestManager manager = MANAGERS.get(context);
        if (manager == null) {
            manager = new RequestManager(CLIENT);
            MANAGERS.put(context, manager);
        }
        return manager;
    }
}
