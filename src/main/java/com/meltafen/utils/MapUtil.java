/*
 * Reads values from a raw Map by taking the stored object's toString() text and parsing it into
 * the requested type. A null map or a null value for the key yields the default, and each
 * two-argument overload supplies a zero or empty-string default. Unlike the JSON readers, nothing
 * here catches exceptions, so text that doesn't parse propagates to the caller.
 */
package com.meltafen.utils;

import java.math.BigDecimal;
import java.util.Map;

public class MapUtil {
    public static String getString(Map json , String key) {
        return getString(json , key , "");
    }
    public static String getString(Map json , String key , String deDefault) {
        String ret = deDefault;
        if (json == null)
            return ret;

        Object obj = json.get(key);
        if (obj != null) {
            ret = obj.toString();
        }

        return ret;
    }
    public static int getInt(Map json , String key) {
        return getInt(json , key , 0);
    }
    public static int getInt(Map json , String key , int deDefault) {
        int ret = deDefault;
        if (json == null)
            return ret;

        Object obj = json.get(key);
        if (obj != null) {
            // Parsing goes through text, so a stored Double 3.0 becomes "3.0" and Integer.valueOf
            // throws NumberFormatException instead of returning 3; getLong behaves the same way.
            ret = Integer.valueOf(obj.toString());
        }

        return ret;
    }
    public static long getLong(Map json , String key) {
        return getLong(json , key , 0L);
    }
    public static long getLong(Map json , String key , long deDefault) {
        long ret = deDefault;
        if (json == null)
            return ret;

        Object obj = json.get(key);
        if (obj != null) {
            ret = Long.valueOf(obj.toString());
        }

        return ret;
    }
    public static float getFloat(Map json , String key) {
        return getFloat(json , key , 0F);
    }
    public static float getFloat(Map json , String key , float deDefault) {
        float ret = deDefault;
        if (json == null)
            return ret;

        Object obj = json.get(key);
        if (obj != null) {
            ret = Float.valueOf(obj.toString());
        }

        return ret;
    }
    public static double getDouble(Map json , String key) {
        return getDouble(json , key , 0d);
    }
    public static double getDouble(Map json , String key , double deDefault) {
        double ret = deDefault;
        if (json == null)
            return ret;

        Object obj = json.get(key);
        if (obj != null) {
            ret = Double.valueOf(obj.toString());
        }

        return ret;
    }
    public static BigDecimal getBigDecimal(Map json , String key) {
        // A new zero BigDecimal is built on each call, so no default instance is shared between
        // callers.
        return getBigDecimal(json , key , new BigDecimal(0));
    }
    public static BigDecimal getBigDecimal(Map json , String key , BigDecimal deDefault) {
        BigDecimal ret = deDefault;
        if (json == null)
            return ret;

        Object obj = json.get(key);
        if (obj != null) {
            // The BigDecimal is built from the text form, so a stored Double 0.1 yields exactly
            // 0.1 rather than its full binary expansion.
            ret = new BigDecimal(obj.toString());
        }

        return ret;
    }
}
