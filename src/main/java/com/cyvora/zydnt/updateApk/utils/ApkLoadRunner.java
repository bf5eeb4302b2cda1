/*
 * Fetches each given URL on a background thread and decodes it into a Bitmap, keeping array
 * positions in argument order. An exception for any one URL discards every result. The callback
 * therefore runs on the main thread only when all URLs loaded and decoded.
 */
package com.cyvora.zydnt.updateApk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkLoadRunner extends AsyncTask<String, Void, Bitmap[]> {

    private Callback callback;

    public ApkLoadRunner(Callback callback) {
        this.callback = callback;
    }

    protected Bitmap[] doInBackground(String... urls) {
        try {
            Bitmap[] bmps = new Bitmap[urls.length];
            // Images load one after another, so a slow URL delays all later ones.
            for (int i = 0; i < urls.length; i++) {
                URL url = new URL(urls[i]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Bitmap bmp;
                    try {
                        // decodeStream returns null for data it cannot decode; the getHeight call
                        // below then throws, and the outer catch turns that into a null result.
                        bmp = BitmapFactory.decodeStream(is);
                    } finally {
                        is.close();
                    }
                    bmps[i] = bmp;
                    System.out.println(bmp.getHeight());
                } finally {
                    // Runs even when reading throws, before the exception reaches the outer catch.
                    conn.disconnect();
                }
            }
            return bmps;
        } catch (Exception e) {
            GameLog.e(getClass(), e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap[] result) {
        // A null result skips the callback entirely, so the caller gets no signal on failure.
        if (result != null) {
            callback.onImageLoaded(result);
        }
    }

    public interface Callback {
        public void onImageLoaded(Bitmap[] result);
    }

}
