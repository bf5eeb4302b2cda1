package com.my.sdk.stpush;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.my.sdk.stpush";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 15;
    public static final String VERSION_NAME = "1.2.3";
    public static final boolean LOG_ENABLED = true;
    public static final String BUILD_TIME = "1652004284620";
}
