// Stand-in for Glide's RequestBuilder, under the names the code calls: downloads the image with
// okhttp and sets it on the view on the main thread. The options a() and c() are accepted as
// they are; this stand-in loads the image as it comes.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public final class RequestBuilder {

    private final RequestManager manager;
    private final String url;

    RequestBuilder(RequestManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    public RequestBuilder a() {
        return this;
    }

    public RequestBuilder c() {
        return this;
    }

    public void into(final ImageView view) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            manager.track(view, null);
            view.setImageDrawable(null);
            return;
        }
        final Call call = manager.client().newCall(new Request.Builder().url(httpUrl).build());
        manager.track(view, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        return;
                    }
                    final Bitmap bitmap = BitmapFactory.decodeStream(r.body().byteStream());
                    if (bitmap == null) {
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (manager.isCurrent(view, call)) {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }
}
