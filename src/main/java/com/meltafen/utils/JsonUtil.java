/*
 * Reads typed values out of an org.json JSONObject without letting exceptions escape. Each
 * two-argument overload passes a fixed default (null, empty string or zero) to its three-argument
 * form, and that form returns the default whenever the lookup fails. Failures, including a null
 * json argument, are caught and logged with Log.e under common.TAG. getJsonObject and getObject
 * call the getter directly, so a missing key is logged as an error. The string and number readers
 * check has() first and return the default for a missing key without logging.
 */
package com.meltafen.utils;

import android.util.Log;

import com.meltafen.common;

import org.json.JSONObject;

public class JsonUtil {
    public static JSONObject getJsonObject(JSONObject json , String key) {
        return getJsonObject(json , key , null);
    }
    /**
     * Returns the default when key is absent or its value is not a JSON object, since
     * getJSONObject throws in both cases and the catch leaves ret untouched.
     */
    public static JSONObject getJsonObject(JSONObject json , String key , JSONObject deDefault) {
        JSONObject ret = deDefault;
        try {
            JSONObject obj = json.getJSONObject(key);
            if (obj != null) {
                ret = obj;
            }
        }catch (Exception ex) {
            Log.e(common.TAG , "=== SDK Log === JsonUtil.getJsonObject catch,"+ex.getMessage());
        }
        return ret;
    }
    public static Object getObject(JSONObject json , String key) {
        return getObject(json , key , null);
    }
    public static Object getObject(JSONObject json , String key , Object deDefault) {
        Object ret = deDefault;
        try {
            Object obj = json.get(key);
            if (obj != null) {
                ret = obj;
            }
        }catch (Exception ex) {
            Log.e(common.TAG , "=== SDK Log === JsonUtil.getObject catch,"+ex.getMessage());
        }
        return ret;
    }

    public static String getString(JSONObject json , String key) {
        return getString(json , key , "");
    }
    public static String getString(JSONObject json , String key , String deDefault) {
        String ret = deDefault;
        try {
            if (!json.has(key))
                return ret;

            String obj = json.getString(key);
            if (obj != null) {
                ret = obj;
            }
        }catch (Exception ex) {
            Log.e(common.TAG , "=== SDK Log === JsonUtil.getString catch,"+ex.getMessage());
        }
        return ret;
    }
    public static int getInt(JSONObject json , String key) {
        return getInt(json , key , 0);
    }
    public static int getInt(JSONObject json , String key , int deDefault) {
        int ret = deDefault;
        try {
            if (!json.has(key))
                return ret;

            // A value org.json can't turn into an int, such as non-numeric text, throws here and
            // the default is returned after logging; getLong and getDouble follow the same path.
            Integer obj = json.getInt(key);
            if (obj != null) {
                ret = obj;
            }
        }catch (Exception ex) {
            Log.e(common.TAG , "=== SDK Log === JsonUtil.getInt catch,"+ex.getMessage());
        }
        return ret;
    }

    public static long getLong(JSONObject json , String key) {
        return getLong(json , key , 0L);
    }
    public static long getLong(JSONObject json , String key , long deDefault) {
        long ret = deDefault;
        try {
            if (!json.has(key))
                return ret;

            Long obj = json.getLong(key);
            if (obj != null) {
                ret = obj;
            }
        }catch (Exception ex) {
            Log.e(common.TAG , "=== SDK Log === JsonUtil.getLong catch,"+ex.getMessage());
        }
        return ret;
    }
    public static double getDouble(JSONObject json , String key) {
        // The int literal 0 widens to 0.0 as the default.
        return getDouble(json , key , 0);
    }
    public static double getDouble(JSONObject json , String key , double deDefault) {
        double ret = deDefault;
        try {
            if (!json.has(key))
                return ret;

            Double obj = json.getDouble(key);
            if (obj != null) {
                ret = obj;
            }
        }catch (Exception ex) {
            Log.e(common.TAG , "=== SDK Log === JsonUtil.getDouble catch,"+ex.getMessage());
        }
        return ret;
    }
}
