/*
 * Holds values in one process-wide map shared by all callers, created on first use and dropped by
 * clear. Every getter first makes sure the map exists, then asks MapUtil for the key with a
 * default: an empty string for strings and zero for numbers.
 */
package com.meltafen.model;

import com.meltafen.utils.MapUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/** 内存数据缓存 */
public class RAMData {
    /**
     * Null until first use and again after clear; LinkedHashMap keeps keys in insertion order for
     * getAll.
     */
    private static Map<String,Object> mData = null;
    private static void initData(){
        if(mData == null){
            mData = new LinkedHashMap<>();
        }
    }

    public static void clear(){
        mData = null;
    }

    public static void set(String key, Object value){
        initData();
        mData.put(key,value);
    }

    /**
     * Returns the live map itself, so changes made through it show up in later reads.
     */
    public static Map<String,Object> getAll(){
        initData();
        return  mData;
    }

    public static  String getString(String key){
        return  getString(key,"");
    }
    public static  String getString(String key, String defaultValue){
        initData();
        return  MapUtil.getString(mData,key,defaultValue);
    }

    public static int getInt(String key){
        return getInt(key,0);
    }
    public static int getInt(String key, int defaultValue){
        initData();
        return MapUtil.getInt(mData,key,defaultValue);
    }

    public static long getLong(String key){
        return getLong(key,0);
    }
    /**
     * The default is taken as an int and widened to long.
     */
    public static long getLong(String key,int defaultValue){
        initData();
        return MapUtil.getLong(mData,key,defaultValue);
    }

    public static float getFloat(String key){
        return getFloat(key,0F);
    }
    public static float getFloat(String key, float defaultValue){
        initData();
        return  MapUtil.getFloat(mData,key,defaultValue);
    }

    public static double getDouble(String key){
        // 0F is widened to the double 0.0.
        return getDouble(key,0F);
    }
    public static double getDouble(String key, double defaultValue){
        initData();
        return  MapUtil.getDouble(mData,key,defaultValue);
    }
}
