package com.cyvora.mnjt.web.share.downloadimage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads an image on a worker thread. The listener gets the open stream there (and closes it),
 * or onError, also there.
 */
public class DownloadImage {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void downloadImageFromUrl(final String url, final DownloadListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15 * 1000);
                    connection.setReadTimeout(15 * 1000);
                    int code = connection.getResponseCode();
                    if (code < 200 || code >= 300) {
                        if (listener != null) {
                            listener.onError();
                        }
                        return;
                    }
                    InputStream inputStream = connection.getInputStream();
                    if (listener != null) {
                        listener.onSuccessOnIO(inputStream);
                    } else {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError();
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
