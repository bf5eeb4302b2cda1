/*
 * Checks the running app by reflection and through the package manager: whether named classes can
 * be loaded, and whether a class resolves as a declared service. Class.forName also runs the
 * static initialiser of any class it finds. AppSettings.getStpUpisn relies on
 * hasIntentServiceByName to discard a stored service name that no longer resolves. All checks
 * return false on null input or on a caught failure instead of throwing.
 */
package com.my.sdk.stpush.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import app.sdk.lib.base.util.ValueUtils;

import com.my.sdk.core_framework.log.LogUtils;

import java.util.List;

public class ShareInstallUtils {
    public static boolean isShareInstallPresent(Context context) {
        String shareInstallCls = "com.sh.sdk.shareinstall.ShareInstall";
        String shareInstallProviderCls = "com.sh.sdk.shareinstall.provider.ShareInstallProvider";
        // Either class alone is enough for true.
        return (isClassPresent(context, shareInstallCls) || isClassPresent(context, shareInstallProviderCls));
    }

    public static boolean isClassPresent(Context context, String className) {
        try {
            // The context is only checked here; Class.forName loads through the class loader of
            // this class.
            if (ValueUtils.isEmpty(context) ||
                    ValueUtils.trimToEmptyNull(className)) {
                return false;
            }

            Class<?> clazz = Class.forName(className);
            // forName throws rather than returning null, so a missing class reaches the catch and
            // returns false.
            if (ValueUtils.isEmpty(clazz)) {
                return false;
            }
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    public static boolean hasIntentService(Context context,
                                            Class<?> clz) {
        try {
            if (ValueUtils.isEmpty(context) ||
                    ValueUtils.isEmpty(clz)) {
                return false;
            }

            PackageManager pm = context.getPackageManager();
            if (ValueUtils.isEmpty(pm)) {
                return false;
            }

            // An explicit Intent for clz matches only a service declared for that class, so a
            // class that exists but is not declared as a service gives an empty list and false.
            Intent addIntent = new Intent(context, clz);
            List<ResolveInfo> list = pm.queryIntentServices(addIntent, 0);
            if (ValueUtils.isEmpty(list)) {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }
        // Reached only when at least one service resolved for the class.
        return true;
    }

    public static boolean hasIntentServiceByName(Context context, String serviceName) {
        if (ValueUtils.trimToEmptyNull(serviceName)) {
            return false;
        }

        try {
            // The name must be a fully qualified class name this app can load; a
            // ClassNotFoundException is logged and gives false.
            Class<?> serviceCls = Class.forName(serviceName);
            return hasIntentService(context, serviceCls);
        } catch (Exception error) {
            LogUtils.e("can't load IntentService = " + error);
        }

        return false;
    }
}
