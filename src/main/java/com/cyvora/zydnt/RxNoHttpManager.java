/*
 * Downloads an APK update with NoHttp's download utility into the app's external Downloads folder,
 * reports progress as JSON to a Unity object and opens the system installer when the download
 * finishes. Static fields hold the current URL, file name and last progress figures. These are
 * shared by the download listener, a network-change listener registered under the URL, and
 * cancelUpdate. A timeout error or a network reconnect restarts the same URL by cancelling and
 * starting it again. A disconnect pushes the last known progress with zero speed. The last
 * finished file's name and path are kept in MMKV so that a later download under a different name
 * deletes the old file.
 */
package com.cyvora.zydnt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.gx.easttv.core.common.utils.UrlNameUtils;
import com.liqi.nohttputils.RxNoHttpUtils;
import com.liqi.nohttputils.download.NohttpDownloadUtils;
import com.liqi.nohttputils.interfa.OnIsRequestListener;
import com.cyvora.mnjt.UnionApplication;
import com.cyvora.mnjt.biztool.netchange.NetChangeManager;
import com.cyvora.mnjt.biztool.netchange.NetChangerListener;
import com.cyvora.mnjt.biztool.utils.ActivityHelper;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.utils.FileUtils;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.StringUtils;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.zydnt.callback.CallBackListener;
import com.unity3d.player.UnityPlayer;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.error.TimeoutError;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class RxNoHttpManager {

    private static final String TAG = RxNoHttpManager.class.getSimpleName();

    /** 初始化 NoHttp 网络请求 */
    public static void initNoOkHttp(Context context) {
        // Configures the shared NoHttp client with 30-second connect and read timeouts, 3 retries,
        // a pool of 3 threads, and cookies, database caching and debug output turned off.
        RxNoHttpUtils                     //
                .rxNoHttpInit(context)       //
                .setCookieEnable(false)      //
                .setDbEnable(false)          //
                .isDebug(false)              //
                .setDebugName("LiQi-NoHttpUtils") //
                .setConnectTimeout(30)       //
                .setReadTimeout(30)          //
                .setThreadPoolSize(3)        //
                .setRunRequestSize(4)        //
                .setRxRequestUtilsWhy(-2)    //
                .setRetry(3)                 //
                .setAnUnknownErrorHint("網絡錯誤") //
                .startInit();
    }

    /**
     * Written when a download finishes and read by removeLastIfNeeded at the start of the next
     * download.
     */
    public static final String KEY_LAST_DOWNLOAD_FINISH_FILE_NAME = "key_last_download_finish_file_name";
    public static final String KEY_LAST_DOWNLOAD_FINISH_FILE_PATH = "key_last_download_finish_file_path";

    private static String sApkName;
    /**
     * Volatile because the retry thread and the network callbacks read it. An empty string means
     * no download is active, which makes reDownload, cancelUpdate and the retry loop do nothing.
     * It is also the key for the network listener and for cancel.
     */
    private static volatile String APK_URL;

    /**
     * Last known total size, bytes received and percentage. onStart and onProgress set them, and
     * onDisConnect reads them to report a frozen state.
     */
    private static long allCount;
    private static long fileCount;
    private static int progress;

    public static void downloadApk(String downloadUrl) {
        LG.d("download: " + downloadUrl);
        if (Utils.trimToEmptyNull(downloadUrl)) {
            LG.e("download error!");
            return;
        }
        // The trimmed URL becomes the active URL before the name checks, so an early return after
        // this point still leaves it set.
        APK_URL = downloadUrl.trim();
        if (Utils.isEmpty(APK_URL)) {
            LG.e("download error!");
            return;
        }
        // Takes the text after the last "/" and checks "\" only when there is no "/". For example,
        // ".../files/game" gives "game.apk". A URL ending in "/" gives an empty name and falls
        // back to UrlNameUtils plus ".apk".
        String apkName = null;
        if (APK_URL.contains("/")) {
            apkName = APK_URL.substring(APK_URL.lastIndexOf("/") + 1);
        } else if (APK_URL.contains("\\")) {
            apkName = APK_URL.substring(APK_URL.lastIndexOf("\\") + 1);
        }
        if (Utils.isEmpty(apkName)) {
            apkName = UrlNameUtils.fromUrl(APK_URL) + ".apk";
        } else if (!apkName.endsWith(".apk")) {
            apkName = apkName + ".apk";
        }
        sApkName = apkName;
        // Runs before the download starts, so an earlier finished package with a different name is
        // deleted. A package with the same name is left on disk.
        removeLastIfNeeded(apkName);

        // Range requests are enabled and deleting the old file is turned off, so a file already on
        // disk under the same name can be resumed instead of started over.
        NohttpDownloadUtils.getNohttpDownloadBuild() //
                .addDownloadParameter(APK_URL, sApkName)  //
                .setRange(true)                               //
                .setDownloadListener(new DownloadListener() { //
                    // True means no retry loop is running. A timeout sets it to false, and
                    // onStart, onProgress and onFinish set it back to true, which ends the loop.
                    volatile boolean stop = true;

                    void retryForTimeout() {
                        // A single-thread executor loops every 4 seconds, cancelling and
                        // restarting the download until stop turns true or the URL is cleared.
                        // shutdown() does not interrupt the loop; it only lets the executor end
                        // once the loop returns.
                        ExecutorService retryExecutor = Executors.newFixedThreadPool(1);
                        retryExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                while (!stop && !TextUtils.isEmpty(APK_URL)) {
                                    try {
                                        LG.e("下载重试...");
                                        reDownload();
                                        Thread.sleep(4000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        retryExecutor.shutdown();
                    }

                    @Override
                    public void onDownloadError(int what, Exception e) {
                        // Only a timeout that happens while no loop is running starts one. Later
                        // timeouts during the same loop do not start a second thread.
                        if (e instanceof TimeoutError && stop) {
                            stop = false;
                            retryForTimeout();
                        }
                        LG.e(TAG, "onDownloadError" + e.toString());
                    }

                    @Override
                    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                        LG.e(TAG, "start download isResume : " + isResume + "  rangeSize :  " + rangeSize);
                        // The parameter allCount hides the static field, so the class name is
                        // needed to update the shared total.
                        RxNoHttpManager.allCount = allCount;
                        RxNoHttpManager.fileCount = 0;
                        RxNoHttpManager.progress = 0;
                        stop = true;
                    }

                    @Override
                    public void onProgress(int what, int progress, long fileCount, long speed) {
                        LG.e(TAG, "Download progress : " + progress + "\n file count : " + fileCount + "\n speed : " + speed);
                        JSONObject jsonObject = new JSONObject();
                        // Any progress shows the connection works again, so this ends a running
                        // retry loop.
                        stop = true;
                        try {
                            RxNoHttpManager.progress = progress;
                            RxNoHttpManager.fileCount = fileCount;
                            // allCount is not a parameter of this method, so it refers to the
                            // static total stored by onStart.
                            jsonObject.put("totalSize", allCount);
                            jsonObject.put("currentSize", fileCount);
                            jsonObject.put("progress", progress);
                            jsonObject.put("timeleft", getTimeLeft(allCount, speed, fileCount));
                            jsonObject.put("speed", speed);
                            String key = jsonObject.toString();
                            // Calls the DownloadAppProgress method on the Unity GameObject named
                            // "SDKManager" with the JSON string as its argument.
                            UnityPlayer.UnitySendMessage("SDKManager", "DownloadAppProgress", key);
                            LG.d(TAG, "SDKManager#DownloadAppProgress(" + key + ")");
                        } catch (Exception e) {
                            LG.e(e.getMessage());
                        }
                    }

                    private String getTimeLeft(long allCount, long speed, long fileCount) {
                        // Returning early avoids division by zero when the speed is unknown or the
                        // download has stalled.
                        if (speed <= 0) {
                            return "";
                        }
                        long leftSize = allCount - fileCount;    // 剩余要下载的文件大小
                        // For example, 6,000,000 left at 100,000 per second gives 60 s, which is 0
                        // h, 1 min and 0 s, so the result is "1分". With 45 s left the result is
                        // "45秒". At 2000 s the minutes reach 33, which gives the fixed text for
                        // more than 30 minutes. Seconds are dropped whenever there is at least one
                        // minute, and 0 s left gives "".
                        long secondLeft = leftSize / speed;      // 剩余下载时长（秒）
                        long hour = secondLeft / 3600;           // 时
                        long min = (secondLeft % 3600) / 60;     // 分
                        long second = secondLeft % 60;           // 秒

                        StringBuffer timeLeft = new StringBuffer();
                        if (hour <= 0 && min < 30) { // 30分钟以下显示分或秒，以上只显示提示
                            if (min > 0) {
                                timeLeft.append(min);
                                timeLeft.append("分");
                            }
                            if (min == 0 && second > 0) {
                                timeLeft.append(second);
                                timeLeft.append("秒");
                            }
                        } else {
                            timeLeft.append("30分鐘以上");
                        }

                        return timeLeft.toString();
                    }

                    @Override
                    public void onFinish(int what, String path) {
                        LG.d(TAG, " finish------- : " + path);
                        // Saved before the installer opens so the next downloadApk can compare
                        // names and remove this file if the name changes.
                        AppCompatMMKV.encode(KEY_LAST_DOWNLOAD_FINISH_FILE_NAME, sApkName);
                        AppCompatMMKV.encode(KEY_LAST_DOWNLOAD_FINISH_FILE_PATH, path);
                        File file = new File(path);
                        if (file.exists()) {
                            // Installing needs the current Activity; installAPK does nothing when
                            // there is none.
                            installAPK(ActivityHelper.getInstance().getCurrentActivity(), file);
                        } else {
                            LG.e(TAG, "file is null :ni " + path);
                        }
                        // Unregistering and clearing the URL turn later reconnects, retries and
                        // cancelUpdate into no-ops until the next downloadApk.
                        NetChangeManager.get().removeNetChangeListener(APK_URL);
                        APK_URL = "";
                        fileCount = 0;
                        progress = 0;
                        stop = true;
                    }

                    @Override
                    public void onCancel(int what) {
                        LG.d("download","下载cancel："+what);
                    }
                }) //
                .setDeleteOld(false)                          //
                .setFileFolder(getDownloadPath())             //
                .setReadTimeout(20)                           //
                .setConnectTimeout(20)                        //
                .setRetryCount(3)                             //
                .satart(UnionApplication.getContext());
        // The network listener is registered after the download starts, under the same URL key
        // that onFinish and cancelUpdate remove.
        NetChangeManager.get().addNetChangeListener(APK_URL, netChangerListener);
    }

    public static String getDownloadPath() {
        // Uses the app-specific external Downloads directory and creates it if it is missing.
        File file = UnionApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static void cancelUpdate() {
        // Does nothing when no download is active. Clearing the URL also ends a running retry loop
        // on its next check.
        if (TextUtils.isEmpty(APK_URL)) {
            return;
        }
        NetChangeManager.get().removeNetChangeListener(APK_URL);
        NohttpDownloadUtils.cancel(APK_URL);
        APK_URL = "";
    }

    /** 上次下载完成的安装包与本次不同时，删除上次的文件 */
    private static void removeLastIfNeeded(String now) {
        try {
            String lastName = AppCompatMMKV.decodeString(KEY_LAST_DOWNLOAD_FINISH_FILE_NAME);
            String lastPath = AppCompatMMKV.decodeString(KEY_LAST_DOWNLOAD_FINISH_FILE_PATH);
            LG.d("download: " + now + ", last n = " + lastName + ", last p = " + lastPath);
            // The comparison ignores case, so "Game.apk" and "game.apk" count as the same file and
            // it is kept. Any exception is only logged.
            if (!StringUtils.equalsIgnoreCase(now, lastName)) {
                if (!Utils.isEmpty(lastPath)) {
                    FileUtils.delete(new File(lastPath));
                }
            }
        } catch (Exception e) {
            LG.e(e.getMessage());
        }
    }

    public static void installAPK(Activity act, File file) {
        if (act == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri;
            apkUri = FileProvider.getUriForFile(act, "com.okgame.wdbzn.gp.the.provider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        act.startActivity(intent);
    }

    /**
     * Posts the parameters and expects a Gson JsonObject. A null body is passed to onFailed as
     * failure, a thrown error is passed as its text, and a null listener drops the result.
     */
    public static void rxNoHttpUtilsPost(String url, Map<String, Object> paramsMap, CallBackListener listener) {
        RxNoHttpUtils                      //
                .rxNohttpRequest()            //
                .post()                       //
                .url(url)                     //
                .addParameter(paramsMap)      //
                .builder(JsonObject.class, new OnIsRequestListener<JsonObject>() {
                    @Override
                    public void onNext(JsonObject message) {
                        if (listener != null) {
                            if (message == null) {
                                listener.onFailed("fialed");
                            } else {
                                listener.onSuccess(message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LG.e(TAG, throwable.toString());
                        if (listener != null) {
                            listener.onFailed(throwable.toString());
                        }
                    }
                }) //
                .requestRxNoHttp();
    }

    /**
     * A single shared instance, registered per download URL in downloadApk.
     */
    private static NetChangerListener netChangerListener = new NetChangerListener() {
        @Override
        public void onConnect(int network) {
            LG.d("download", "onConnect:" + network);
            // A restored connection restarts the active download; reDownload ignores this when no
            // URL is active.
            reDownload();
        }

        @Override
        public void onDisConnect() {
            JSONObject json = new JSONObject();
            try {
                json.put("totalSize", allCount);
                json.put("currentSize", fileCount);
                json.put("progress", progress);
                // "--" and a speed of 0 show Unity that the download is stalled, while the size
                // and percentage stay at their last values.
                json.put("timeleft", "--");
                json.put("speed", 0L);
                String jsonStr = json.toString();
                UnityPlayer.UnitySendMessage("SDKManager", "DownloadAppProgress", jsonStr);
                LG.d(TAG, "SDKManager#DownloadAppProgress(" + jsonStr + ")");
            } catch (Exception e) {
                LG.e(e.getMessage());
            }
        }
    };

    private static void reDownload() {
        if (TextUtils.isEmpty(APK_URL)) {
            return;
        }
        // Cancelling first keeps two requests for the same URL from running at once.
        NohttpDownloadUtils.cancel(APK_URL);
        NohttpDownloadUtils.startRequest(APK_URL);
    }
}
