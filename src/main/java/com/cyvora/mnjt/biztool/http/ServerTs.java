/*
 * Keeps an offset between a server clock and SystemClock.elapsedRealtime(), so getTs can produce
 * server-aligned timestamps that do not follow changes to the device's wall clock. Each
 * getServerTS variant fetches the server time through MopHttp.get and passes the offset to
 * updateTsCache. updateTsCache keeps it in sTs and persists it, with the boot count, in
 * AppCompatMMKV. The variant taking a result fetches only when that response shows code 103 or an
 * invalid-timestamp message. getTs loads the stored offset lazily and falls back to
 * System.currentTimeMillis() while no offset is usable.
 */
package com.cyvora.mnjt.biztool.http;

import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.cyvora.mnjt.UnionApplication;
import com.cyvora.mnjt.biztool.CommonParams;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.web.net.http.MopHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerTs {

    /**
     * volatile makes the double-checked creation in getINSTANCE publish a fully built instance.
     */
    private static volatile ServerTs INSTANCE;

    private ServerTs() {
    }

    public static ServerTs getINSTANCE() {
        if (INSTANCE == null) {
            synchronized (ServerTs.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ServerTs();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 服务器时间与设备开机时长的差值
     */
    private long sTs;
    public static final String SERVER_TIME = "server_time";
    /**
     * The boot (Settings.Global.BOOT_COUNT) that the stored offset was measured in.
     */
    private static final String SERVER_TIME_BOOT = "server_time_boot";

    public void getServerTS() {
        MopHttp.get("https://pubtools.example/pubTool/getTime", CommonParams.getMainParamMap(), new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                if (TextUtils.isEmpty(content)) return;
                try {
                    LG.d("zb", content);
                    JSONObject object = new JSONObject(content.trim());
                    long ts = object.optLong("time");
                    // Stores the offset, not the time: a server time of 900000 read at
                    // elapsedRealtime 100000 gives 800000, and getTs called later at 160000
                    // returns 960000.
                    ts = ts - SystemClock.elapsedRealtime();
                    updateTsCache(ts);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    public void getServerTS(TsCallback tsCallback) {
        MopHttp.get("https://pubtools.example/pubTool/getTime", CommonParams.getMainParamMap(), new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                // Empty bodies, unparsable bodies and failures leave the offset as it was and
                // never call tsCallback, so a caller cannot rely on it firing.
                if (TextUtils.isEmpty(content)) return;
                try {
                    LG.d("zb", content);
                    JSONObject object = new JSONObject(content.trim());
                    long ts = object.optLong("time");
                    ts = ts - SystemClock.elapsedRealtime();
                    updateTsCache(ts);
                    if (tsCallback != null) {
                        tsCallback.tsCall();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    public void getServerTS(String result, TsCallback tsCallback) {
        if (TextUtils.isEmpty(result)) return;
        try {
            String realRes = result.replace("[]", "null");
            JSONObject jsonObject = new JSONObject(realRes);
            int code = jsonObject.optInt("code");
            // errorMsg is preferred, and msg is used only when errorMsg is empty.
            String msg = jsonObject.optString("errorMsg");
            if (TextUtils.isEmpty(msg)) {
                msg = jsonObject.optString("msg");
            }
            // Only code 103, or a message containing the phrase in either character form, starts a
            // fresh fetch; any other response is ignored and tsCallback is not called.
            if (code == 103 || (!TextUtils.isEmpty(msg) &&
                    (msg.contains("时间戳不合法") || msg.contains("時間戳不合法")))) {
                MopHttp.get("https://pubtools.example/pubTool/getTime", CommonParams.getMainParamMap(), new RequestCallback() {
                    @Override
                    public void onSuccess(String content) {
                        if (TextUtils.isEmpty(content)) return;
                        try {
                            LG.d("zb", content);
                            JSONObject object = new JSONObject(content.trim());
                            long ts = object.optLong("time");
                            ts = ts - SystemClock.elapsedRealtime();
                            updateTsCache(ts);
                            if (tsCallback != null) {
                                tsCallback.tsCall();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void updateTsCache(long ts) {
        LG.d("aiaiai", sTs + " -- 2 ts -> " + ts);
        // The stored values are rewritten only when the offset changes; sTs also serves as the
        // in-memory copy that getTs reads.
        if (sTs != ts) {
            sTs = ts;
            AppCompatMMKV.encode(SERVER_TIME, ts);
            // Saved alongside the offset so getTs can tell whether the stored offset belongs to
            // the current boot.
            AppCompatMMKV.encode(SERVER_TIME_BOOT, bootCount());
        }
    }

    private static int bootCount() {
        // Reads 0 when the setting is absent.
        return Settings.Global.getInt(UnionApplication.getContext().getContentResolver(), Settings.Global.BOOT_COUNT, 0);
    }

    /**
     * 获取时间戳，规则：有缓存就直接返回相对时间，没有就返回当前设备的时间戳
     */
    public String getTs() {
        // Zero means not loaded yet, so the stored offset is read on first use, if it was measured
        // in this boot: the time since boot starts again at a reboot.
        if (sTs == 0 && AppCompatMMKV.decodeInt(SERVER_TIME_BOOT, -1) == bootCount()) {
            sTs = AppCompatMMKV.decodeLong(SERVER_TIME);
        }
        // Covers three cases: no offset loaded, one from an earlier boot, and a response lacking
        // "time", where optLong's 0 leaves a negative offset.
        if (sTs <= 0) {
            //取本地时间
            return String.valueOf(System.currentTimeMillis());
        } else {
            //取相对时间
            return String.valueOf(SystemClock.elapsedRealtime() + sTs);
        }
    }

    public interface TsCallback {
        void tsCall();
    }
}
