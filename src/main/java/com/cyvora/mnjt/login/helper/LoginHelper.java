/*
 * Static privacy-policy switches and setup hooks. Every method body is empty except
 * isShowPrivacyPolicy, which always returns false, so the two public flags never affect its
 * answer.
 */
package com.cyvora.mnjt.login.helper;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

public class LoginHelper {

    public static boolean localPrivacyPolicy;
    public static boolean showPrivacyPolicy;

    public static void setShowPrivacyPolicy(boolean state) {
    }

    public static void setTempShowPrivacyPolicy(boolean state) {
    }

    public static void resetTempShowPrivacyPolicy() {
    }

    public static boolean isShowPrivacyPolicy() {
        return false;
    }

    public static void showToast() {
    }

    public static void setPrivacyText(Context mContext, final TextView tvPrivacyPolicy, final CheckBox checkBox) {

    }


}
