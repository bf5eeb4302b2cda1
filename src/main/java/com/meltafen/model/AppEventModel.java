/*
 * Keeps one cached configuration row per eventId and refreshes it from a list of hosts. The
 * instance init reads the cached row, then runs a MonitorTask whose onRun fetches the remote
 * version from the current host. A missing row or a different version leads to downloadConfig,
 * which replaces the row and reports the parsed JSON, while an equal version reports the cached
 * data. onError advances to the next host and reruns, and onEnd clears the shared task so a later
 * init can start again. Results reach the caller as onResult(0, JSONObject) on success or
 * onResult(1, message) on failure.
 */
package com.meltafen.model;

import android.content.Context;
import android.util.Log;

import com.meltafen.GMInterface;
import com.meltafen.common;
import com.meltafen.utils.MapUtil;
import com.meltafen.utils.MonitorTask;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches an event configuration from the configured hosts and caches it in this model's table,
 * one row per eventId holding its version and data. The table is named AppEvent, from the
 * class name.
 */
public class AppEventModel extends BaseModel {

    private static AppEventModel _this;

    /**
     * Builds the single instance on first call with common.mContext and creates its table; the
     * LinkedHashMap keeps the columns in the order id, eventId, version, data.
     */
    public static AppEventModel init() {
        if (_this == null) {
            _this = new AppEventModel(common.mContext);
            Map<String, Object> BlankTemplate = new LinkedHashMap<String, Object>();
            BlankTemplate.put("id", "int");
            BlankTemplate.put("eventId", "string");
            BlankTemplate.put("version", "string");
            BlankTemplate.put("data", "string");
            _this.initTable(BlankTemplate);
        }
        return _this;
    }

    private GMInterface.AsyncListener onAsyncListener;
    private String[] mConfigURLList;
    /**
     * Never reset between init calls, so a new task starts from the host the previous one last
     * used.
     */
    private int mUrlIndex = 0;
    private String mEventId;


    public AppEventModel(Context context) {
        super(context);
    }

    private String mConfigURL;
    /**
     * Static and non-null while a task runs; onEnd sets it back to null.
     */
    private static MonitorTask mMonitorTask;

    public void init(String eventId, GMInterface.AsyncListener callback) {

        // The row is read once, before the task starts; the version check later compares against
        // this snapshot. An empty map means no row for this eventId.
        Map<String, Object> localEvent = where("eventId", eventId).find();

        mConfigURLList = AppConfigModel.init().getString("ConfigURLs").split("\\|");

        // "".split yields one empty element, so an empty setting is caught by the second test; a
        // setting of only separators yields none.
        if (mConfigURLList.length == 0 || (mConfigURLList.length == 1 && mConfigURLList[0].isEmpty())) {
            if (callback != null)
                callback.onResult(1, "域名配置缺失");
            return;
        }

        // While a task runs, a second call returns here without ever calling its callback, and its
        // eventId is not used.
        if (mMonitorTask != null) {
            Log.i(common.TAG, String.format("===SDK Log=== App事件配置回调生命周期 %s 正在执行...", "初始化SDK任务"));
            return;
        }

        onAsyncListener = callback;
        mEventId = eventId;

        mMonitorTask = new MonitorTask("初始化SDK任务", new MonitorTask.TaskListener() {

            @Override
            public void onRun(MonitorTask task) {
                // Wraps the host index, so with two hosts the tries go 0, 1, 0.
                if (mUrlIndex >= mConfigURLList.length) {
                    mUrlIndex = 0;
                }
                mConfigURL = mConfigURLList[mUrlIndex];

                String EventVersionUrl = String.format("%s/Event/%s/AddTime.txt?_t=%s", mConfigURL, mEventId,
                                                    common.getUTCTimeStamp());
                Log.i(common.TAG, "===SDK Log=== App事件配置回调生命周期 开始检测版本号：" + EventVersionUrl);
                common.Http_GET(EventVersionUrl, (GMInterface.HttpCallback) (isOk, result) -> {

                    if (!isOk) {
                        task.toError("===SDK Log=== App事件配置回调生命周期 无法检查配置版本号：" + EventVersionUrl);
                        Log.i(common.TAG, "===SDK Log=== App事件配置回调生命周期 正在尝试其他配置连接");
                        return;
                    }

                    // Strips spaces and line breaks so the body can be compared with the stored
                    // version, e.g. " 12\r\n" becomes "12".
                    result = result.replace(" ", "");
                    result = result.replace("\r", "");
                    result = result.replace("\n", "");
                    Log.i(common.TAG, "===SDK Log=== App事件配置回调生命周期 配置最新版本：" + result);

                    if ("".equals(result)) {
                        task.toError("===SDK Log=== App事件配置回调生命周期 检查配置版本号不正确：" + EventVersionUrl);
                        Log.i(common.TAG, "===SDK Log=== App事件配置回调生命周期 正在尝试其他配置连接");
                        return;
                    }

                    // A successful request whose body contains "<Error" is treated as a failure
                    // and sends the task to the next host.
                    if (result.indexOf("<Error") != -1) {
                        task.toError("===SDK Log=== App事件配置回调生命周期 版本格式不正确：" + result);
                        Log.i(common.TAG, "===SDK Log=== App事件配置回调生命周期 正在尝试其他配置连接");
                        return;
                    }

                    if (localEvent.size() == 0) {
                        downloadConfig(result);
                    } else {
                        String version = MapUtil.getString(localEvent, "version");
                        Log.i(common.TAG, "===SDK Log=== App事件配置回调生命周期 配置当前版本：" + version);
                        // Case-insensitive, so a remote "AB12" matches a stored "ab12" and no
                        // download happens.
                        if (!version.equalsIgnoreCase(result)) {
                            downloadConfig(result);
                            return;
                        }
                        Log.i(common.TAG, "===SDK Log=== App事件配置回调生命周期 配置版本相同，不需要更新配置");
                        // The task ends before the callback. If the cached data is not valid JSON,
                        // the callback is called with an error.
                        task.toEnd();
                        String data = MapUtil.getString(localEvent, "data");
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                             if (callback != null)
                                 callback.onResult(0, jsonObject);
                        } catch (Exception e) {
                            Log.e(common.TAG, String.format("=== SDK Log === AppEventModel.init String to json error, jsonString=%s", data));
                            if (callback != null)
                                callback.onResult(1, "配置数据格式不正确");
                        }
                    }
                });
            }

            @Override
            public void onError(MonitorTask task) {
                // Advances to the next host before rerunning; onRun wraps the index when it runs
                // past the end.
                mUrlIndex += 1;
                task.continueRun();
            }

            @Override
            public void onEnd() {
                // Clearing the static task lets the next init call start a new one.
                mMonitorTask = null;
            }

        }, 500L, 3000L);

        mMonitorTask.start();
    }

    /**
     * Downloads from mConfigURL, the host that answered the version check, and stores webVersion
     * with the data so the next check compares against it.
     */
    void downloadConfig(String webVersion) {
        String EventDataUrl = String.format("%s/Event/%s/Data.json?_t=%s", mConfigURL, mEventId,
                                            common.getUTCTimeStamp());

        Log.i(common.TAG, "=== SDK Log === " + EventDataUrl);
        common.Http_GET(EventDataUrl, (GMInterface.HttpCallback) (isOk, result) -> {
            if (!isOk) {
                mMonitorTask.toError("===SDK Log=== App事件配置回调生命周期 下载配置失败：" + EventDataUrl);
                Log.i(common.TAG, "===SDK Log=== App事件配置回调生命周期 正在尝试其他配置连接");
                return;
            }

            if (result.indexOf("<Error") != -1) {
                mMonitorTask.toError("===SDK Log=== App事件配置回调生命周期 下载配置的内容不正确：" + EventDataUrl);
                Log.i(common.TAG, "===SDK Log=== App事件配置回调生命周期 正在尝试其他配置连接");
                return;
            }

            // No id is set here; the row is handed to insert without one.
            Map<String, Object> eventItem = new LinkedHashMap<>();
            eventItem.put("eventId", mEventId);
            eventItem.put("version", webVersion);
            eventItem.put("data", result);
            // The new version replaces the rows stored for this eventId.
            where("eventId", mEventId).del();
            insert(eventItem);

            // The task ends before parsing; a body that is not valid JSON is reported to
            // onAsyncListener as an error.
            mMonitorTask.toEnd();
            try {
                JSONObject jsonObject = new JSONObject(result);
                // onAsyncListener was set by init to the same callback used on the equal-version
                // path.
                if (onAsyncListener != null)
                    onAsyncListener.onResult(0, jsonObject);
            } catch (Exception e) {
                Log.e(common.TAG, String.format("=== SDK Log === AppEventModel.init String to json error, jsonString=%s", result));
                if (onAsyncListener != null)
                    onAsyncListener.onResult(1, "配置数据格式不正确");
            }
        });
    }
}
