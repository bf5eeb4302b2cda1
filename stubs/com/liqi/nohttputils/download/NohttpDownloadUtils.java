// Replacement for NohttpRxUtils' NohttpDownloadUtils (no artifact is served): file downloads run by
// okhttp on a background thread, with NoHttp's callbacks on the main thread. A download is written
// to "<name>.nohttp" and renamed to its name when complete; with setRange(true) a new start resumes
// that file with an HTTP Range request. cancel(url) stops a download and startRequest(url) starts
// it again with the same settings.
package com.liqi.nohttputils.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.error.TimeoutError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class NohttpDownloadUtils {

    private static final Map<String, Download> DOWNLOADS = new ConcurrentHashMap<>();

    private NohttpDownloadUtils() {
    }

    public static Builder getNohttpDownloadBuild() {
        return new Builder();
    }

    public static void cancel(String url) {
        Download download = DOWNLOADS.get(url);
        if (download != null) {
            download.cancel();
        }
    }

    public static void startRequest(String url) {
        Download download = DOWNLOADS.get(url);
        if (download != null) {
            download.start();
        }
    }

    public static final class Builder {

        private final Map<String, String> files = new LinkedHashMap<>();
        private boolean range;
        private boolean deleteOld;
        private DownloadListener listener;
        private String folder;
        private int readTimeout = 10;
        private int connectTimeout = 10;
        private int retryCount;

        /** A file to download: its URL and the name to save it under. */
        public Builder addDownloadParameter(String url, String fileName) {
            files.put(url, fileName);
            return this;
        }

        public Builder setRange(boolean range) {
            this.range = range;
            return this;
        }

        public Builder setDownloadListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        /** Whether a file already saved under the name is downloaded again. */
        public Builder setDeleteOld(boolean deleteOld) {
            this.deleteOld = deleteOld;
            return this;
        }

        public Builder setFileFolder(String folder) {
            this.folder = folder;
            return this;
        }

        /** Seconds. */
        public Builder setReadTimeout(int seconds) {
            readTimeout = seconds;
            return this;
        }

        /** Seconds. */
        public Builder setConnectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        /** Further tries after a failed one. */
        public Builder setRetryCount(int count) {
            retryCount = count;
            return this;
        }

        /** Starts the downloads; "what" is each file's place in the order they were added. */
        public void satart(Context context) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .build();
            int what = 0;
            for (Map.Entry<String, String> file : files.entrySet()) {
                Download download = new Download(what++, file.getKey(), new File(folder, file.getValue()),
                        range, deleteOld, retryCount, listener, client);
                Download previous = DOWNLOADS.put(file.getKey(), download);
                if (previous != null) {
                    previous.cancel();
                }
                download.start();
            }
        }
    }

    private static final class Download {

        private final int what;
        private final String url;
        private final File file;
        private final File partFile;
        private final boolean range;
        private final boolean deleteOld;
        private final int retryCount;
        private final DownloadListener listener;
        private final OkHttpClient client;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final AtomicInteger generation = new AtomicInteger();
        private volatile Call call;
        private volatile boolean running;

        Download(int what, String url, File file, boolean range, boolean deleteOld, int retryCount,
                 DownloadListener listener, OkHttpClient client) {
            this.what = what;
            this.url = url;
            this.file = file;
            this.partFile = new File(file.getPath() + ".nohttp");
            this.range = range;
            this.deleteOld = deleteOld;
            this.retryCount = retryCount;
            this.listener = listener;
            this.client = client;
        }

        void start() {
            final int started = generation.incrementAndGet();
            Thread thread = new Thread(() -> run(started), "download-" + what);
            thread.setDaemon(true);
            thread.start();
        }

        void cancel() {
            generation.incrementAndGet();
            Call active = call;
            if (active != null) {
                active.cancel();
            }
            if (running) {
                main.post(() -> listener.onCancel(what));
            }
        }

        private boolean current(int started) {
            return generation.get() == started;
        }

        /** One run at a time, so a new start waits until the cancelled one has let go of the file. */
        private synchronized void run(int started) {
            if (!current(started)) {
                return;
            }
            running = true;
            try {
                if (deleteOld) {
                    file.delete();
                } else if (file.exists()) {
                    main.post(() -> listener.onFinish(what, file.getAbsolutePath()));
                    return;
                }
                for (int tries = 0; ; tries++) {
                    try {
                        download(started);
                        return;
                    } catch (Exception e) {
                        if (!current(started)) {
                            return;
                        }
                        if (tries < retryCount) {
                            continue;
                        }
                        final Exception error = e instanceof InterruptedIOException ? new TimeoutError(e.toString()) : e;
                        main.post(() -> listener.onDownloadError(what, error));
                        return;
                    }
                }
            } finally {
                call = null;
                running = false;
            }
        }

        private void download(int started) throws IOException {
            File folder = file.getParentFile();
            if (folder != null && !folder.exists()) {
                folder.mkdirs();
            }
            long rangeSize = range && partFile.exists() ? partFile.length() : 0;
            Request.Builder request = new Request.Builder().url(url);
            if (rangeSize > 0) {
                request.header("Range", "bytes=" + rangeSize + "-");
            }
            Call newCall = client.newCall(request.build());
            call = newCall;
            if (!current(started)) {
                return;
            }
            try (Response response = newCall.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                final boolean resume = rangeSize > 0 && response.code() == 206;
                if (!resume) {
                    rangeSize = 0;
                }
                final long fromByte = rangeSize;
                final long allCount = body.contentLength() < 0 ? 0 : fromByte + body.contentLength();
                final Headers headers = new Headers(response.headers().toMultimap());
                main.post(() -> listener.onStart(what, resume, fromByte, headers, allCount));

                long fileCount = fromByte;
                int progress = -1;
                long startTime = System.currentTimeMillis();
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partFile, resume)) {
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                        fileCount += read;
                        int percent = allCount > 0 ? (int) (fileCount * 100 / allCount) : 0;
                        if (percent != progress) {
                            progress = percent;
                            final int sentProgress = percent;
                            final long sentCount = fileCount;
                            final long speed = (fileCount - fromByte) * 1000
                                    / Math.max(1, System.currentTimeMillis() - startTime);
                            main.post(() -> listener.onProgress(what, sentProgress, sentCount, speed));
                        }
                    }
                }
            }
            if (!current(started)) {
                return;
            }
            if (!partFile.renameTo(file)) {
                throw new IOException("cannot rename " + partFile + " to " + file);
            }
            main.post(() -> listener.onFinish(what, file.getAbsolutePath()));
        }
    }
}
