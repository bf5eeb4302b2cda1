package com.cyvora.mnjt.lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.cyvora.mnjt.lib";
  public static final String BUILD_TYPE = "release";
  public static final String wxAppid = "WX_APP_ID_PLACEHOLDER";
  public static final String wxAppSecret = "WX_APP_SECRET_PLACEHOLDER";
  public static final String appTypeId = "100105";
  public static final String fbAdId = "FB_AD_ID_PLACEHOLDER";
  public static final String fbAdCodeId = "FB_AD_CODE_ID_PLACEHOLDER";
  public static final String VERSION_NAME = "1.2.5";
  public static final int VERSION_CODE = 125;
}
