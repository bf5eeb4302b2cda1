/*
 * Stores app data as key/value rows in a table with columns id, k and v behind a static in-memory
 * map, without any remote refresh or synchronized methods. set writes the cache and then inserts
 * or updates the row. The typed getters read the cache before the table and cache what they find,
 * getAll reads the table directly, and remove deletes a key from both.
 */
package com.meltafen.model;

import android.content.Context;

import com.meltafen.common;
import com.meltafen.utils.MapUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppDataModel extends BaseModel {
    private static AppDataModel _this = null;

    /**
     * Lazily creates the shared instance and declares the columns; the constructors alone do not
     * call initTable.
     */
    public static AppDataModel init() {
        if (_this == null) {
            _this = new AppDataModel(common.mContext);
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("id", "int");
            fields.put("k", "string");
            fields.put("v", "string");
            _this.initTable(fields);
        }
        return _this;
    }

    /**
     * Shared by every instance, including those built with the public constructors, and separate
     * from the map in AppConfigModel; initCache creates it on first use.
     */
    private static Map<String, Object> mCacheData = null;

    /**
     * Uses the application context held in common; unlike init(), this constructor does not
     * declare the table columns.
     */
    public AppDataModel() {
        super(common.mContext);
    }

    public AppDataModel(Context context) {
        super(context);
    }

    private void initCache() {
        if (mCacheData == null) {
            mCacheData = new LinkedHashMap<>();
        }
    }

    /**
     * Caches the value as given, then looks up the row id for key. No row means insert, otherwise
     * update by that id; the result is true only when the count is positive.
     */
    public boolean set(String key, Object value) {
        initCache();
        mCacheData.put(key, value);
        Map<String, Object> data = field("id")
                .where("k", key)
                .find();
        int dataSize = data.size();
        if (dataSize == 0) {
            Map<String, Object> newData = new LinkedHashMap<>();
            newData.put("k", key);
            newData.put("v", value);
           return insert(newData)<=0 ? false : true;

        } else {
            long id = MapUtil.getLong(data, "id");
            Map<String, Object> newData = new LinkedHashMap<>();
            newData.put("k", key);
            newData.put("v", value);
           return update(newData, id)<=0 ? false : true;
        }
    }

    /**
     * Builds a new map from every row, never reading or filling the cache, so the caller may
     * change it freely; a null select gives an empty map.
     */
    public Map<String, Object> getAll() {
        Map<String, Object> result = new LinkedHashMap<>();
        List<Map<String, Object>> selectData = select();
        if (selectData == null) {
            return result;
        }
        for (Map<String, Object> item : selectData) {
            String k = MapUtil.getString(item, "k");
            String v = MapUtil.getString(item, "v");
            result.put(k, v);
        }
        return result;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    /**
     * Returns the cached value as text via %s when it is present and non-null. Otherwise it reads
     * v from the table and caches it; def is returned only when no row matches, and def is not
     * cached.
     */
    public String getString(String key, String def) {
        initCache();
        if (mCacheData.containsKey(key)) {
            Object value_Memory = mCacheData.get(key);
            if (value_Memory != null) {
                return String.format("%s", value_Memory);
            }
        }

        Map<String, Object> value = field("k,v")
                .where("k", key)
                .find();
        if (value.size() == 0) {
            return def;
        }
        String result = MapUtil.getString(value, "v");
        mCacheData.put(key, result);
        return result;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        initCache();
        if (mCacheData.containsKey(key)) {
            Object value_Memory = mCacheData.get(key);
            if (value_Memory != null) {
                // Parses the cached text, so "12" gives 12; text that is not an integer throws
                // NumberFormatException.
                return Integer.valueOf(value_Memory.toString());
            }
        }
        Map<String, Object> value = field("k,v")
                .where("k", key)
                .find();
        if (value.size() == 0) {
            return def;
        }
        int result = MapUtil.getInt(value, "v");
        mCacheData.put(key, result);
        return result;
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    /**
     * The int default is widened to long when returned.
     */
    public long getLong(String key, int def) {
        initCache();
        if (mCacheData.containsKey(key)) {
            Object value_Memory = mCacheData.get(key);
            if (value_Memory != null) {
                return Long.valueOf(value_Memory.toString());
            }
        }
        Map<String, Object> value = field("k,v")
                .where("k", key)
                .find();
        if (value.size() == 0) {
            return def;
        }
        long result = MapUtil.getLong(value, "v");
        mCacheData.put(key, result);
        return result;
    }

    public float getFloat(String key) {
        return getFloat(key, 0);
    }

    public float getFloat(String key, float def) {
        initCache();
        if (mCacheData.containsKey(key)) {
            Object value_Memory = mCacheData.get(key);
            if (value_Memory != null) {
                // Parses the cached text the same way as getInt, so "1.5" gives 1.5f.
                return Float.valueOf(value_Memory.toString());
            }
        }
        Map<String, Object> value = field("k,v")
                .where("k", key)
                .find();
        if (value.size() == 0) {
            return def;
        }
        float result = MapUtil.getFloat(value, "v");
        mCacheData.put(key, result);
        return result;
    }
    public double getDouble(String key) {
        return getDouble(key, 0);
    }

    public double getDouble(String key, double def) {
        initCache();
        if (mCacheData.containsKey(key)) {
            Object value_Memory = mCacheData.get(key);
            if (value_Memory != null) {
                return Double.valueOf(value_Memory.toString());
            }
        }
        Map<String, Object> value = field("k,v")
                .where("k", key)
                .find();
        if (value.size() == 0) {
            return def;
        }
        double result = MapUtil.getDouble(value, "v");
        mCacheData.put(key, result);
        return result;
    }

    /**
     * Drops the cached entry first, then deletes the table rows whose k equals key, so a later
     * read of the key returns the default.
     */
    public void remove(String key){
        initCache();
        if (mCacheData.containsKey(key)) {
            mCacheData.remove(key);
        }
        where("k",key).del();
    }

}
