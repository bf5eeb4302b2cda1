/*
 * Keeps app configuration as key/value rows in a table with columns id, k and v, fronted by a
 * static in-memory map, and refreshes those rows from remote servers. initConfig saves its inputs,
 * splits the server list and starts one MonitorTask. Its onRun fetches a version text from the
 * current server; when that differs from the stored "Version", downloadConfig fetches the JSON and
 * setConfig writes every key through set before ending the task. Error paths report to the task,
 * and its onError moves to the next server and runs again. While mMonitorTask is set, further
 * initConfig calls fail at once; onEnd clears it and reports success.
 */
package com.meltafen.model;

import android.content.Context;
import android.util.Log;

import com.meltafen.GMInterface;
import com.meltafen.common;
import com.meltafen.utils.MapUtil;
import com.meltafen.utils.MonitorTask;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppConfigModel extends BaseModel {
    private static AppConfigModel _this = null;
    /**
     * Lazily creates the single instance with the application context and declares the id, k and v
     * columns; later calls return that same instance unchanged.
     */
    public static AppConfigModel init() {
        if (_this == null) {
            _this = new AppConfigModel(common.mContext);
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("id", "int");
            fields.put("k", "string");
            fields.put("v", "string");
            _this.initTable(fields);
        }
        return _this;
    }

    /**
     * Non-null only while a refresh is running; initConfig uses it as the busy flag, onEnd resets
     * it, and downloadConfig and setConfig report through it.
     */
    private static MonitorTask mMonitorTask = null;
    /**
     * In-memory copy of stored pairs, shared by every instance of this class and created on first
     * use by initCache.
     */
    private static Map<String, Object> mCacheData = null;
    /**
     * Position in mConfigURLList of the server to try; onError advances it and onRun wraps it back
     * to 0.
     */
    private int mUrlIndex = 0;
    private String[] mConfigURLList = null;
    private GMInterface.OnAppConfigListener mOnAppConfigListener = null;
    private String mGameId = null;
    /**
     * Server used by the current attempt, so downloadConfig fetches the JSON from the same server
     * that reported the version.
     */
    private String mConfigURL = null;
    /**
     * Version just fetched; setConfig persists it under "Version" only after the JSON has been
     * applied.
     */
    private String mVersion = null;
    private String mPackageType = null;


    public AppConfigModel(Context context) {
        super(context);
    }

    public void initConfig(String gameId, String packageType, String configURLs, GMInterface.OnAppConfigListener onAppConfigListener) {
        mGameId = gameId;
        mPackageType = packageType;
        set("GameId", gameId);
        set("PackageType", packageType);
        set("ConfigURLs", configURLs);
        // Splits on a literal pipe, escaped because split takes a regex, so "a|b" gives two
        // servers. The three values above are stored before the busy check, so a call rejected
        // below still replaces them, and a running task reads the new list.
        mConfigURLList = configURLs.split("\\|");

        // A refresh is already running: this caller gets OnError immediately and its listener is
        // not kept, so only the first caller's listener receives OnSuccess.
        if (mMonitorTask != null) {
            Log.i(common.TAG, String.format("===SDK Log=== App配置回调生命周期 %s 正在执行...", "初始化SDK任务"));
            if (onAppConfigListener != null) {
                onAppConfigListener.OnError();
            }
            return;
        }
        mOnAppConfigListener = onAppConfigListener;


        mMonitorTask = new MonitorTask("初始化SDK任务", new MonitorTask.TaskListener() {
            @Override
            public void onRun(MonitorTask monitorTask) {
                // Wraps after the last server so retries cycle: with two servers mUrlIndex goes 0,
                // 1, then 2 is reset to 0.
                if (mUrlIndex >= mConfigURLList.length) {
                    mUrlIndex=0;
                }

                String requestURL = mConfigURLList[mUrlIndex];
                mConfigURL = requestURL;

                // With gameId "7" and packageType "full" the path ends in
                // /Android/Version/7/full.txt, followed by the current UTC timestamp as _t, so
                // each request URL differs.
                String URL_Version = "[ConfigUrl]/Android/Version/[GameId]/[PackageType].txt?_t=[_t]"
                        .replace("[ConfigUrl]", requestURL)
                        .replace("[GameId]", gameId)
                        .replace("[PackageType]", packageType)
                        .replace("[_t]", String.valueOf(common.getUTCTimeStamp()));
                Log.i(common.TAG, "===SDK Log=== App配置回调生命周期 " + "开始检测版本号：" + URL_Version);
                common.Http_GET(URL_Version, (GMInterface.HttpCallback) (succeed, data) -> {
                    if (!succeed) {
                        monitorTask.toError("===SDK Log=== App配置回调生命周期 " + "无法检查配置版本号：" + URL_Version);
                        Log.i(common.TAG, "===SDK Log=== App配置回调生命周期 " + "正在尝试其他配置连接");
                        return;
                    }
                    // Removes every space, carriage return and line feed, so a body of "1.2\r\n"
                    // is compared as "1.2".
                    data = data.replace(" ", "");
                    data = data.replace("\r", "");
                    data = data.replace("\n", "");
                    Log.i(common.TAG, "===SDK Log=== App配置回调生命周期 " + "配置最新版本：" + data);
                    // A blank body is reported to the task as an error, so an empty version never
                    // reaches the comparison below.
                    if ("".equals(data)) {
                        monitorTask.toError("===SDK Log=== App配置回调生命周期 " + "检查配置版本号不正确：" + URL_Version);
                        Log.i(common.TAG, "===SDK Log=== App配置回调生命周期 " + "正在尝试其他配置连接");

                        return;
                    }

                    // A body containing "<Error" is taken as an error page, not a version.
                    if (data.indexOf("<Error") != -1) {
                        monitorTask.toError("===SDK Log=== App配置回调生命周期 " + "版本格式不正确：" + data);
                        Log.i(common.TAG, "===SDK Log=== App配置回调生命周期 " + "正在尝试其他配置连接");

                        return;
                    }

                    // With nothing stored yet, getString returns "", which never equals the
                    // non-empty version, so the first run always downloads.
                    String oldVersion = getString("Version");
                    Log.i(common.TAG, "===SDK Log=== App配置回调生命周期 " + "配置当前版本：" + oldVersion);
                    // The comparison ignores case. Only a different version leads to
                    // downloadConfig, and in that case the task is ended there, not here.
                    if (!oldVersion.equalsIgnoreCase(data)) {
                        mVersion = data;
                        downloadConfig(gameId, mVersion, packageType, mConfigURL);
                    } else {
                        Log.i(common.TAG, "===SDK Log=== App配置回调生命周期 " + "配置版本相同，不需要更新配置");
                        monitorTask.toEnd();
                    }
                });
            }

            @Override
            public void onError(MonitorTask monitorTask) {
                // Moves to the next server and asks the task to run again; onRun wraps the index
                // if it passes the end.
                mUrlIndex++;
                monitorTask.continueRun();
            }

            @Override
            public void onEnd() {
                // Cleared before notifying, so a listener that calls initConfig again is not
                // rejected as busy.
                mMonitorTask = null;
                if (mOnAppConfigListener != null) {
                    mOnAppConfigListener.OnSuccess();
                }
            }
        }, 500, (3 * 1000));
        mMonitorTask.start();
    }

    /**
     * Fetches the JSON for the version just read and reports failures to the shared mMonitorTask;
     * with version "1.2" and the values above, the path ends in /Android/Config/7/full_1.2.json.
     */
    void downloadConfig(String gameId, String version, String packageType, String configURL) {
        String URL_Config = "[ConfigUrl]/Android/Config/[GameId]/[PackageType]_[Version].json?_t=[_t]"
                .replace("[ConfigUrl]", configURL)
                .replace("[GameId]", gameId)
                .replace("[PackageType]", packageType)
                .replace("[Version]", version)
                .replace("[_t]", String.valueOf(common.getUTCTimeStamp()));
        Log.i(common.TAG, "=== SDK Log === " + URL_Config);
        common.Http_GET(URL_Config, (boolean succeed, String data) -> {
            if (!succeed) {
                mMonitorTask.toError("===SDK Log=== App配置回调生命周期 " + "下载配置失败：" + URL_Config);
                Log.i(common.TAG, "===SDK Log=== App配置回调生命周期 " + "正在尝试其他配置连接");
                return;
            }
            // An error page in the body is rejected before it reaches the JSON parser.
            if (data.indexOf("<Error") != -1) {
                mMonitorTask.toError("===SDK Log=== App配置回调生命周期 " + "下载配置的内容不正确：" + URL_Config);
                Log.i(common.TAG, "===SDK Log=== App配置回调生命周期 " + "正在尝试其他配置连接");
                return;
            }
            setConfig(data);
        });
    }

    /**
     * Applies one downloaded JSON object: every top-level key is saved through set, and the
     * version is saved afterwards.
     */
    void setConfig(String data) {
        // Null or blank input only logs and returns; neither toEnd nor toError is called on the
        // task on these paths.
        if (data == null) {
            Log.i(common.TAG, "===SDK Log=== App配置回调生命周期 " + "请检查网络配置格式是否正确1");
            return;
        }
        if ("".equals(data)) {
            Log.i(common.TAG, "===SDK Log=== App配置回调生命周期 " + "请检查网络配置格式是否正确2");
            return;
        }
        try {
            JSONObject _content = new JSONObject(data);
            for (Iterator<String> it = _content.keys(); it.hasNext(); ) {
                // Values are stored in the string form that JSONObject.getString gives, so a
                // number 3 is saved as "3".
                String key = it.next().toString();
                set(key, _content.getString(key));
                Log.i(common.TAG, "=== SDK Log ===  set key：" + key + "=" + _content.getString(key));
            }
            // The version is written only after every key, so if an exception stops the loop the
            // old version stays and the next refresh downloads again; a JSON key named "Version"
            // is overwritten here.
            Log.i(common.TAG, "=== SDK Log === " + data);
            set("Version", mVersion);
            mMonitorTask.toEnd();
        } catch (Exception e) {
            mMonitorTask.toError("===SDK Log=== App配置回调生命周期 " + "下载配置成功，JSON格式有可能错误，error=" + e.getMessage());
            Log.i(common.TAG, "===SDK Log=== App配置回调生命周期 " + "正在尝试其他配置连接");
        }
    }


    private void initCache() {
        if (mCacheData == null) {
            mCacheData = new LinkedHashMap<>();
        }
    }

    /**
     * Write-through: the cache is updated first, then the row for this key is updated or inserted.
     * Returns true only when that result is positive. One writer at a time: the query builder is
     * shared (the API and pay nodes are set from two ping threads).
     */
    public synchronized boolean set(String key, Object value) {
        // The cache keeps value exactly as passed, for example an Integer 5, while the row stores
        // it in v.
        initCache();
        mCacheData.put(key, value);
        Map<String, Object> data = field("id")
                .where("k", key)
                .find();
        int dataSize = data.size();
        // No row for this key yet means insert; otherwise update the row found by its id.
        if (dataSize == 0) {
            Map<String, Object> newData = new LinkedHashMap<>();
            newData.put("k", key);
            newData.put("v", value);
            return insert(newData) <= 0 ? false : true;

        } else {
            long id = MapUtil.getLong(data, "id");
            Map<String, Object> newData = new LinkedHashMap<>();
            newData.put("k", key);
            newData.put("v", value);
            return update(newData, id) <= 0 ? false : true;
        }
    }


    /**
     * Returns the shared cache itself, not a copy. If its size matches the row count the table is
     * not read; with 3 rows and 2 cached entries, all rows are selected and their v strings
     * overwrite the cached values.
     */
    public synchronized Map<String, Object> getAll() {
        initCache();
        long selectCount = count();
        int cacheCount = mCacheData.size();
        if (cacheCount == selectCount) {
            return mCacheData;
        }

        List<Map<String, Object>> selectData = select();
        if (selectData == null) {
            return mCacheData;
        }
        for (Map<String, Object> item : selectData) {
            String k = MapUtil.getString(item, "k");
            String v = MapUtil.getString(item, "v");
            mCacheData.put(k, v);
        }
        return mCacheData;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public synchronized String getString(String key, String def) {
        initCache();
        if (mCacheData.containsKey(key)) {
            Object value_Memory = mCacheData.get(key);
            if (value_Memory != null) {
                // Cached objects of any type are turned to text with %s, so an Integer 5 from set
                // comes back as "5".
                return String.format("%s", value_Memory);
            }
        }

        Map<String, Object> value = field("k,v")
                .where("k", key)
                .find();
        // A missing key returns def without caching it, so the next call queries the table again.
        if (value.size() == 0) {
            return def;
        }
        String result = MapUtil.getString(value, "v");
        // Later reads of this key are served from the cache.
        mCacheData.put(key, result);
        return result;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public synchronized int getInt(String key, int def) {
        initCache();
        if (mCacheData.containsKey(key)) {
            Object value_Memory = mCacheData.get(key);
            if (value_Memory != null) {
                // A cached value is parsed from its text: "12" gives 12, and text that is not an
                // integer throws NumberFormatException.
                return Integer.valueOf(value_Memory.toString());
            }
        }
        Map<String, Object> value = field("k,v")
                .where("k", key)
                .find();
        if (value.size() == 0) {
            return def;
        }
        int result = MapUtil.getInt(value, "v");
        mCacheData.put(key, result);
        return result;
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    /**
     * The default is an int and is widened to long when returned.
     */
    public synchronized long getLong(String key, int def) {
        initCache();
        if (mCacheData.containsKey(key)) {
            Object value_Memory = mCacheData.get(key);
            if (value_Memory != null) {
                return Long.valueOf(value_Memory.toString());
            }
        }
        Map<String, Object> value = field("k,v")
                .where("k", key)
                .find();
        if (value.size() == 0) {
            return def;
        }
        long result = MapUtil.getLong(value, "v");
        mCacheData.put(key, result);
        return result;
    }

    public float getFloat(String key) {
        return getFloat(key, 0);
    }

    public synchronized float getFloat(String key, float def) {
        initCache();
        if (mCacheData.containsKey(key)) {
            Object value_Memory = mCacheData.get(key);
            if (value_Memory != null) {
                // Parses the cached text the same way as getInt, so "1.5" gives 1.5f.
                return Float.valueOf(value_Memory.toString());
            }
        }
        Map<String, Object> value = field("k,v")
                .where("k", key)
                .find();
        if (value.size() == 0) {
            return def;
        }
        float result = MapUtil.getFloat(value, "v");
        mCacheData.put(key, result);
        return result;
    }
    public double getDouble(String key) {
        return getDouble(key, 0);
    }

    public synchronized double getDouble(String key, double def) {
        initCache();
        if (mCacheData.containsKey(key)) {
            Object value_Memory = mCacheData.get(key);
            if (value_Memory != null) {
                return Double.valueOf(value_Memory.toString());
            }
        }
        Map<String, Object> value = field("k,v")
                .where("k", key)
                .find();
        if (value.size() == 0) {
            return def;
        }
        double result = MapUtil.getDouble(value, "v");
        mCacheData.put(key, result);
        return result;
    }

}
