/*
 * Turns the window's keep-screen-on flag on or off, reaching the window from a fragment to its
 * activity to the window. Each level returns quietly on null, so a fragment that is not attached
 * to an activity does nothing.
 */
package com.cyvora.mnjt.web.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

/**
 * @desc 设备工具类
 **/
public class DeviceUtils {
    /**
     * 控制保持屏幕常亮
     *
     * @param fragment
     * @param active
     */
    public static void keepScreenLight(Fragment fragment, boolean active) {
        if (fragment == null)
            return;

        DeviceUtils.keepScreenLight(fragment.getActivity(), active);
    }

    /**
     * 控制保持屏幕常亮
     *
     * @param activity
     * @param active
     */
    public static void keepScreenLight(Activity activity, boolean active) {
        if (activity == null)
            return;
        DeviceUtils.keepScreenLight(activity.getWindow(), active);
    }

    /**
     * 控制保持屏幕常亮
     *
     * @param window
     * @param active
     */
    public static void keepScreenLight(Window window, boolean active) {
        // FLAG_KEEP_SCREEN_ON holds only while this window is visible; passing false clears it, so
        // the normal screen timeout applies again.
        if (window == null)
            return;

        // 控制保持屏幕常亮
        if (active) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 不保持屏幕常亮
        }
    }
}
