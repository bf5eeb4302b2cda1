// Stand-in for the XM common SDK's com.xm.xmcommon.util.XMAppInfoUtil (no artifact in any registry):
// facts about the installed app, read from the package manager.
package com.xm.xmcommon.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class XMAppInfoUtil {

    /** The app's versionName, or "" when there is no context or the package can't be read. */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
