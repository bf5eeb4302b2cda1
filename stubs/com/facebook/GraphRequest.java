// Stand-in for the Facebook SDK's GraphRequest. There is no graph service here and nobody is
// signed in, so a request answers on the main thread with no JSON and an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.graphPath = graphPath;
        this.callback = callback;
    }

    /** Runs the request asynchronously. */
    public void executeAsync() {
        final GraphResponse response = new GraphResponse(null, "no Facebook graph service for " + graphPath);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }
}
