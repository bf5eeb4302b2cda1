/*
 * Forwards to ToastUtils only when Utils.isEmpty reports the context as not empty. The context
 * itself is not passed on, and exceptions are silently discarded.
 */
package com.cyvora.mnjt.utils.toast;

import android.content.Context;

import com.cyvora.mnjt.utils.Utils;

public class PromptUtils {
    public static void showToast(Context mContext, String msg) {
        if (Utils.isEmpty(mContext)) return;
        try {
            ToastUtils.showToast(msg);
        } catch (Exception e) {
        }
    }

    public static void showToast(Context mContext, int msg) {
        if (Utils.isEmpty(mContext)) return;

        try {
            ToastUtils.showToast(msg);
        } catch (Exception e) {
        }
    }
}
