package com.my.sdk.core.http;

import android.os.Handler;
import android.os.Looper;

import com.my.sdk.core.http.callback.DownloadCallback;
import com.my.sdk.core.http.callback.progress.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL to a file on a worker thread, with progress and the outcome on the main thread.
 * The body goes to a ".tmp" file that is renamed once complete.
 */
public final class HttpManager {
    public static final HttpManager instance = new HttpManager();

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    private HttpManager() {
    }

    public Download download(String url) {
        return new Download(url);
    }

    public final class Download {
        private final String url;
        private String saveDir;
        private String fileName;
        private ProgressListener progressListener;

        Download(String url) {
            this.url = url;
        }

        public Download saveDir(String saveDir) {
            this.saveDir = saveDir;
            return this;
        }

        public Download fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Download progressListener(ProgressListener listener) {
            this.progressListener = listener;
            return this;
        }

        public DownloadTask start(final DownloadCallback callback) {
            final DownloadTask task = new DownloadTask();
            executor.execute(() -> run(task, callback));
            return task;
        }

        private void run(DownloadTask task, DownloadCallback callback) {
            if (task.isCancelled()) {
                post(callback::onCancel);
                return;
            }
            post(callback::onStart);
            File file = new File(saveDir, fileName);
            File tmp = new File(saveDir, fileName + ".tmp");
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("http code " + response.code());
                }
                long total = response.body().contentLength();
                File dir = file.getParentFile();
                if (dir != null && !dir.exists() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                long start = System.currentTimeMillis();
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (task.isCancelled()) {
                            post(() -> callback.onStopped(tmp.getAbsolutePath()));
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progressListener != null && percent != lastPercent) {
                            lastPercent = percent;
                            long speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
                            post(() -> progressListener.onProgress(percent, total, speed));
                        }
                    }
                }
                if (file.exists() && !file.delete() || !tmp.renameTo(file)) {
                    throw new IOException("cannot write " + file);
                }
                post(callback::onSuccess);
            } catch (final Exception e) {
                post(() -> callback.onFailure(e));
            }
        }

        private void post(Runnable runnable) {
            main.post(runnable);
        }
    }
}
