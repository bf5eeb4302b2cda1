package com.cyvora.mnjt.utils.device;

import android.content.Context;
import android.os.Build;

import com.cyvora.mnjt.biztool.ui.ScreenUtil;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The "common" part of the device report sent to the game.
 */
public class DeviceUtils {

    public static Map<String, Object> getDeviceInfo(Context context) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("brand", Build.BRAND);
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("model", Build.MODEL);
        map.put("device", Build.DEVICE);
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("sdk_int", Build.VERSION.SDK_INT);
        map.put("locale", Locale.getDefault().toString());
        if (context != null) {
            map.put("screen_width_px", ScreenUtil.getScreenWidth(context));
            map.put("screen_height_px", ScreenUtil.getFullScreenHeight(context));
            map.put("density_dpi", context.getResources().getDisplayMetrics().densityDpi);
        }
        return map;
    }
}
