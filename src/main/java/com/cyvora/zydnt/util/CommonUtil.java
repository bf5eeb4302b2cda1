package com.cyvora.zydnt.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvora.mnjt.UnionApplication;

/**
 * The app's "sys" SharedPreferences, which AppCompatMMKV reads before MMKV and writes along with
 * it. All but getSysShare use the application's context, so they work once it is created.
 */
public class CommonUtil {

    private static final String SYS_SHARE_NAME = "sys_share";

    public static SharedPreferences getSysShare(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(SYS_SHARE_NAME, Context.MODE_PRIVATE);
    }

    public static void addSysMap(String key, String value) {
        SharedPreferences sp = getSysShare(UnionApplication.getContext());
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static String getSysMap(String key, String defValue) {
        SharedPreferences sp = getSysShare(UnionApplication.getContext());
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static void addSysBoolMap(String key, boolean value) {
        SharedPreferences sp = getSysShare(UnionApplication.getContext());
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static boolean getSysBoolMap(String key, boolean defValue) {
        SharedPreferences sp = getSysShare(UnionApplication.getContext());
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static void addSysIntMap(String key, int value) {
        SharedPreferences sp = getSysShare(UnionApplication.getContext());
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public static int getSysIntMap(String key, int defValue) {
        SharedPreferences sp = getSysShare(UnionApplication.getContext());
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static void addSysLongMap(String key, long value) {
        SharedPreferences sp = getSysShare(UnionApplication.getContext());
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public static long getSysLongMap(String key, long defValue) {
        SharedPreferences sp = getSysShare(UnionApplication.getContext());
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public static void removeSysMap(String key) {
        SharedPreferences sp = getSysShare(UnionApplication.getContext());
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }
}
