package com.my.sdk.stpush.business.statistical.storage;

import android.content.Context;

import java.util.Map;

/**
 * Device facts and preference storage the statistics layer reads through.
 */
public interface StorageProvider {
    Map<String, String> getBaseParams();

    String getRegisterId();

    String getSdkVersion();

    String getPrefString(Context context, String file, String key, String defaultValue);

    String getCategoryName();

    String getTrueImei(Context context);

    String getAppQid(Context context);

    String getAppType();

    String getReferrer(Context context);

    String getAppVersionCode(Context context);

    String getChannel();

    int getPriority();

    boolean readPrefBoolean(Context context, String file, String key, boolean defaultValue);

    int readPrefInt(Context context, String file, String key, int defaultValue);

    String readPrefString(Context context, String file, String key, String defaultValue);

    long readPrefLong(Context context, String file, String key, long defaultValue);

    boolean savePrefString(Context context, String file, String key, String value);

    boolean writePrefBoolean(Context context, String file, String key, boolean value);

    boolean writePrefString(Context context, String file, String key, String value);

    boolean writePrefInt(Context context, String file, String key, int value);

    boolean writePrefLong(Context context, String file, String key, long value);

    boolean hasPref(Context context, String file);

    boolean hasPref(Context context, String file, String key);
}
