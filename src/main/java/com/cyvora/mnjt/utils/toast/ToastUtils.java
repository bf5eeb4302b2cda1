/*
 * Static helpers that show text or a string resource through MToast, always with the application
 * context. Any failure is discarded silently, including an unknown resource id.
 */
package com.cyvora.mnjt.utils.toast;

import android.widget.Toast;

import com.cyvora.mnjt.UnionApplication;

public class ToastUtils {
    public static void showToast(String str) {
        showToast(str, Toast.LENGTH_SHORT);
    }

    public static void showToast(String str, int toastLength) {
        int duration = Toast.LENGTH_SHORT;
        // Example: a toastLength of 5 matches neither constant, so the toast shows with
        // LENGTH_SHORT.
        if (toastLength == Toast.LENGTH_SHORT || toastLength == Toast.LENGTH_LONG) {
            duration = toastLength;
        }
        try {
            MToast.showToast(UnionApplication.getContext(), str, duration);
        } catch (Exception e) {
        }
    }

    public static void showToast(int res) {
        try {
            String text = UnionApplication.getContext().getResources().getString(res);
            MToast.showToast(UnionApplication.getContext(), text, Toast.LENGTH_SHORT);
        } catch (Exception e) {

        }
    }

    public static void showToastWithOval(int res) {//圆角
        try {
            String text = UnionApplication.getContext().getResources().getString(res);
            // Uses the oval path, which ignores gravity and the device model list.
            MToast.showToastWithOval(UnionApplication.getContext(), text, Toast.LENGTH_SHORT);
        } catch (Exception e) {

        }
    }
}
