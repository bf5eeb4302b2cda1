package com.my.sdk.core_framework.log.api;

/**
 * Switches of the log output; each setter returns this config for chaining.
 */
public interface LogConfig {

    LogConfig configAllowLog(boolean allowLog);

    LogConfig configTagPrefix(String tagPrefix);

    LogConfig configShowBorders(boolean showBorders);

    LogConfig configAllowClassName(boolean allowClassName);

    LogConfig configLevel(int level);
}
