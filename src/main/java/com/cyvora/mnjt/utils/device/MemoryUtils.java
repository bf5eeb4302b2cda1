package com.cyvora.mnjt.utils.device;

import android.app.ActivityManager;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The "memory" part of the device report sent to the game, in bytes.
 */
public class MemoryUtils {

    public static Map<String, Object> getMemoryInfo(Context context) {
        Map<String, Object> map = new LinkedHashMap<>();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            map.put("total_mem", info.totalMem);
            map.put("avail_mem", info.availMem);
            map.put("threshold", info.threshold);
            map.put("low_memory", info.lowMemory);
        }
        map.put("app_max_heap", Runtime.getRuntime().maxMemory());
        return map;
    }
}
