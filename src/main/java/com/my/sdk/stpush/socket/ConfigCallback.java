package com.my.sdk.stpush.socket;

import android.content.Context;

import com.my.sdk.core.http.c.p;
import com.my.sdk.stpush.common.bean.PushConfig;

class ConfigCallback extends com.my.sdk.core.http.e.a.b<String, PushConfig> {
    final PushSocketManager owner;
    final Context context;
    final PushConfig config;


    ConfigCallback(PushSocketManager owner, Context context, PushConfig config) {
        this.owner = owner;
        this.context = context;
        this.config = config;
    }

    /**
     * A blank config clears connecting so that a later start can ask again. Otherwise connecting
     * stays true while connect runs.
     */
    @Override
    public void a(PushConfig appConfig, String str, p<String, Exception> mRequest) {
        if (PushConfig.isAllBlank(appConfig)) {
            owner.connecting.set(false);
            return;
        }

        //连接长tcp链接
        owner.connect(context, appConfig, config);

    }

    /**
     * Failure clears connecting, so the next start sends a new config request.
     */
    @Override
    public void a(String str, String url, p<String, Exception> mRequest, Exception error) {
        owner.connecting.set(false);
    }
}
