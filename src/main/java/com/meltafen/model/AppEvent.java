/*
 * Downloads one event's data files into the app cache, trying the hosts from the ConfigURLs
 * setting in turn. getData splits that setting and builds a MonitorTask. Its onRun fetches the
 * remote AddTime.txt from the current host and compares it with the cached copy: a match ends the
 * task, and a mismatch calls downloadEventData, which saves Data.json and then AddTime.txt.
 * onError moves to the next host and reruns, and onEnd parses the cached Data.json into a map for
 * the listener.
 */
package com.meltafen.model;

import android.content.Context;
import android.util.Log;

import com.meltafen.GMInterface;
import com.meltafen.common;
import com.meltafen.utils.MonitorTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Map;

public class AppEvent {


    /**
     * Host index shared by the task callbacks; onError raises it and onRun wraps it back to zero.
     */
    private int cindex;

    private MonitorTask mMonitorTask;

    private String[] ConfigURIList;

    private Context mContext;

    /**
     * Host chosen by the latest onRun; downloadEventData builds its link from it, so it depends on
     * onRun having run first.
     */
    private String mEventURL;

    /**
     * Remote version kept from the check until downloadEventData writes it, after Data.json.
     */
    private String mWebVersion;

    private String mConfigURL;

    private String mEventId;


    public interface OnAppEventListener {
        void onSuccess(Map<String, Object> data);

        void onError();
    }

    private OnAppEventListener mOnAppEventListener;

    public AppEvent(Context context) {
        mContext = context;
        mConfigURL = AppConfigModel.init().getString("ConfigURLs");
        mEventURL = "";
        mWebVersion = "";
    }

    public void checkVersion() {

    }

    public void getData(String eventId, OnAppEventListener listener) {
        mOnAppEventListener = listener;
        mEventId = eventId;

        // Splits on a literal "|". The array is empty only when the setting holds nothing but
        // separators, such as "||"; an empty setting gives one empty element.
        ConfigURIList = mConfigURL.split("\\|");

        if (ConfigURIList.length == 0) {
            mOnAppEventListener.onError();
            return;
        }
        cindex = 0;

        mMonitorTask = new MonitorTask("App事件下载任务", new MonitorTask.TaskListener() {
            @Override
            public void onRun(MonitorTask task) {
                // With three hosts the tries go 0, 1, 2, then 0 again.
                if (cindex >= ConfigURIList.length) {
                    cindex = 0;
                }
                mEventURL = ConfigURIList[cindex];
                String EventUrl = String.format("%s/Event/%s/AddTime.txt?_t=%s", mEventURL, mEventId, common.getUTCTimeStamp());
                Log.e(common.TAG, "====SDK Log==== 事件链接：" + EventUrl);
                common.Http_GET(EventUrl, (GMInterface.HttpCallback) (isOK, result) -> {
                    if (!isOK) {
                        task.toError("请求发生错误");
                        return;
                    }

                    mWebVersion = result;
                    // readFile returns "" when nothing is cached, so a first run with a non-empty
                    // remote version always downloads.
                    String NativeVersion = readFile(getEventPath().toString() + "AddTime.txt");
                    if (NativeVersion.equals(mWebVersion)) {
                        task.toEnd();
                        return;
                    }
                    downloadEventData();
                });
            }

            @Override
            public void onError(MonitorTask task) {
                cindex++;
                task.continueRun();
            }

            @Override
            public void onEnd() {
                // Reads whichever Data.json is on disk: the cached one when versions matched,
                // otherwise the one just saved.
                String dataStr = readFile(getEventPath() + "Data.json");
                Map<String, Object> map = common.jsonToMap(dataStr);
                mOnAppEventListener.onSuccess(map);
            }

        }, 10 * ConfigURIList.length);
    }

    public void downloadEventData() {
        String EventUrl = String.format("%s/Event/%s/Data.json?_t=%s", mEventURL, mEventId, common.getUTCTimeStamp());
        Log.e("AppEvent", "====SDK Log==== 事件链接：" + EventUrl);
        common.Http_GET(EventUrl, (GMInterface.HttpCallback) (isOk, result) -> {
            if (!isOk) {
                mMonitorTask.toError("请求下载事件发生错误");
                return;
            }
            // Data.json is saved before AddTime.txt, so if the second write fails the old version
            // stays on disk and the next check downloads again.
            if (!saveFile("Data.json", getEventPath(), result)) {
                mMonitorTask.toError("保存事件数据发生错误1");
                return;
            }
            if (!saveFile("AddTime.txt", getEventPath(), mWebVersion)) {
                mMonitorTask.toError("保存事件数据发生错误2");
                return;
            }
            mMonitorTask.toEnd();
        });
    }

    public String getEventPath() {
        // With cache dir C and eventId 7 this gives C/Event7//, and file names are appended
        // directly, as in C/Event7//Data.json.
        String path = mContext.getCacheDir() + String.format("/Event%s//", mEventId);
        return path;
    }

    /**
     * filepath must end with a separator, since it is joined to filename as a plain string; the
     * file is overwritten, not appended.
     */
    public static boolean saveFile(String filename, String filepath, String content) {
        try {
            File dir = new File(filepath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream fostream = new FileOutputStream(filepath + filename, false);
            OutputStreamWriter outWriter = new OutputStreamWriter(fostream, "utf-8");
            outWriter.append(content);
            outWriter.close();
            fostream.close();
            return true;
        } catch (Exception e) {
            Log.e("AppEvent", "=== SDK Log ===_ an error occured while writing file...", e);
            return false;
        }
    }

    /**
     * Joins lines with no breaks, so "a\nb" comes back as "ab"; on any error it returns what was
     * read so far, often "".
     */
    public static String readFile(String filename) {
        StringBuilder data = new StringBuilder();
        try {
            FileInputStream fistream = new FileInputStream(filename);
            InputStreamReader inputStreamReader = new InputStreamReader(fistream, "utf-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String ss = "";
            while ((ss = reader.readLine()) != null) {
                data.append(ss);
            }
            reader.close();
            inputStreamReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }
}
