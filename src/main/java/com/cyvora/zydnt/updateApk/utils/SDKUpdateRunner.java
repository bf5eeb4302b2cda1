/*
 * Downloads the update APK into the activity's external cache on a background thread. When the
 * preferences show the same version was already being fetched, it resumes from a saved offset with
 * an HTTP Range request. Progress goes to a Unity object as a whole percent. The result code picks
 * the ending: 0 starts installation, -1 and -2 show a retry dialog, and -3 means stopped. The
 * runner also handles its own dialogs: the first button on a negative-flag dialog starts a fresh
 * runner, and any other button stops the download and exits.
 */
package com.cyvora.zydnt.updateApk.utils;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import com.cyvora.mnjt.biztool.utils.AppHandler;
import com.cyvora.zydnt.updateApk.GamePopup;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimerTask;

public class SDKUpdateRunner extends AsyncTask<Void, Boolean, Integer> implements DialogInterface.OnCancelListener, GameDialog.OnButtonClickListener {

    private GamePopup entry;
    private String newVersion;
    private String updateUrl;
    private File downloadFile;
    private long downloadedLength;
    private long totalLength;
    /**
     * Checked after each chunk is written; when true the download ends with -3.
     */
    private boolean stop;

    public SDKUpdateRunner(GamePopup entry, String newVersion, String updateUrl) {
        this.entry = entry;
        this.newVersion = newVersion;
        this.updateUrl = updateUrl;
        // The file name is fixed, so every version writes to the same file; the version stored in
        // preferences tells whether its bytes belong to newVersion.
        downloadFile = new File(entry.context.getExternalCacheDir(),"种菜大亨.apk");
        if (entry.preferences.getString("downloading_platform_version", "").equals(newVersion)) {
            if (downloadFile.exists()) {
                long downloadedLength = downloadFile.length();
                // Resumes 1024 bytes before the end so the tail is fetched again and overwritten:
                // a 5000-byte file resumes at 3976, while a 700-byte file resumes at 700.
                if (downloadedLength < 1024) {
                    this.downloadedLength = downloadedLength;
                } else {
                    this.downloadedLength = downloadedLength - 1024;
                }
            }
        } else {
            // A file from another version is removed and the new version recorded, so
            // downloadedLength stays 0 and fetching starts at the first byte.
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
            entry.preferences.edit().putString("downloading_platform_version", newVersion).commit();
        }
    }

    @Override
    protected void onPreExecute() {
        GameLog.i(getClass(), "正在更新版本…");
    }

    @Override
    protected Integer doInBackground(Void... uri) {
        if (Utils.isNetworkAvailable(entry.context)) {
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            RandomAccessFile writer = null;
            try {
                conn = (HttpURLConnection) new URL(updateUrl).openConnection();
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("GET");
                // Sent even when the offset is 0, which asks for the whole file.
                conn.setRequestProperty("Range", "bytes=" + downloadedLength + "-");
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL || conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // A 200 reply carries the whole file instead of the range, so writing restarts
                    // at offset 0.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                        downloadedLength = 0;
                    // getContentLength covers only this response, so the resumed offset is added:
                    // offset 3976 plus 1,000,000 bytes sent gives 1,003,976.
                    totalLength = downloadedLength + conn.getContentLength();
                    publishProgress(true);
                    // Mode rwd writes each chunk's content to the device synchronously, and the
                    // seek places new bytes after those kept.
                    writer = new RandomAccessFile(downloadFile, "rwd");
                    writer.seek(downloadedLength);
                    inputStream = conn.getInputStream();
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = inputStream.read(buf)) != -1) {
                        writer.write(buf, 0, len);
                        downloadedLength += len;
                        publishProgress(false);
                        // Returning here still runs the finally block, which closes the stream,
                        // the file and the connection.
                        if (stop)
                            return -3;
                    }
                    return 0;
                } else {
                    return -1;
                }
            } catch (Exception e) {
                GameLog.e(getClass(), e);
                return -1;
            } finally {
                try {
                    if (inputStream != null)
                        inputStream.close();
                    if (writer != null)
                        writer.close();
                    if (conn != null)
                        conn.disconnect();
                } catch (Exception e) {
                    GameLog.e(getClass(), e);
                }
            }
        } else {
            // No active connected network; onPostExecute shows the connection dialog.
            return -2;
        }
    }

    @Override
    protected void onProgressUpdate(Boolean[] p) {
        // The true value published before the loop is ignored; only the false values sent after
        // each chunk report progress.
        if (!p[0]) {
            if (Build.VERSION.SDK_INT >= 11) {
                AppHandler.INSTANCE.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The percent is computed when the runnable runs, not when it was posted,
                        // and truncates: 1,501,000 of 3,000,000 bytes gives 50.
                        UnityPlayer.UnitySendMessage("SDKManager", "DownloadAppProgress", "" + (int) (downloadedLength * 1.0 / totalLength * 100));
                    }
                });
                UnityPlayer.UnitySendMessage("SDKManager", "DownloadAppProgress", "" + (int) (downloadedLength * 1.0 / totalLength * 100));
            } else {
                AppHandler.INSTANCE.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("SDKManager", "DownloadAppProgress", "" + (int) (downloadedLength * 1.0 / totalLength * 100));
                    }
                });
            }
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // -3 and any other code match no case and do nothing.
        switch (result) {
            case -2:
                // Flag -1 marks these as retry dialogs for onButtonClick.
                new GameDialog(entry.context, -1).setText("連接失敗，請檢查網絡後重連").setButton("重連", "退出").setOnButtonClickListener(this).show();
                break;
            case -1:
                new GameDialog(entry.context, -1).setText("更新版本失敗，請退出重連！").setButton("重連", "退出").setOnButtonClickListener(this).show();
                break;
            case 0:
                Utils.installApp(entry.context, downloadFile);
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // This dialog uses flag 0, so its first button only dismisses it and its second exits.
        new GameDialog(entry.context, 0).setText("確定取消更新嗎？ （下次登入繼續本次更新進度）").setButton("繼續", "退出").setOnButtonClickListener(this).show();
    }

    @Override
    public void onButtonClick(int flag, int buttonTag) {
        switch (buttonTag) {
            case -1:
                // Only negative-flag dialogs retry; the new runner rereads the file length and
                // stored version, so it resumes from what was already written.
                if (flag < 0)
                    new SDKUpdateRunner(entry, newVersion, updateUrl).execute();
                break;
            default:
                // Any tag other than -1, such as -2 from the second button, ends the process.
                stop = true;
                System.exit(0);
                break;
        }
    }

    /**
     * Exits the process when a Timer runs it.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            System.exit(0);
        }
    }

}
