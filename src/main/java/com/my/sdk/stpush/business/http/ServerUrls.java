/*
 * Holds endpoint constants. Two are location lookups, and the rest are stat endpoints that switch
 * between a test host and a production host on AppConfig's debug flag. IS_DEBUG comes from a
 * method call, so none of these are compile-time constants. They are fixed once, when ServerUrls
 * is first loaded, and later debug changes don't affect them.
 */
package com.my.sdk.stpush.business.http;

import com.my.sdk.stpush.business.statistical.core.config.AppConfig;

/**
 * 服务器地址资源
 */
public class ServerUrls {
    public static final String CITY_JSON_URL = "http://pv.sohu.com/cityjson?ie=utf-8";
    public static final String IP_LOCATION_URL = "http://iploc.market.alicloudapi.com/v3/ip"; // 根据IP获取地址信息

    //是否debug
    public static final boolean IS_DEBUG = AppConfig.getInstance().isDebug();
    // debug 时使用测试地址
    public static final String REGISTER_URL   = IS_DEBUG ? "http://203.0.113.10/stat_log/register" : "https://log.example/stat_log/register";// 注册
    public static final String INSTALL_URL    = IS_DEBUG ? "http://203.0.113.10/stat_log/install" : "https://log.example/stat_log/install";// 安装
    public static final String ACTIVE_URL     = IS_DEBUG ? "http://203.0.113.10/stat_log/active" : "https://log.example/stat_log/active";// 活跃
    public static final String ONLINE_URL     = IS_DEBUG ? "http://203.0.113.10/stat_log/online" : "https://log.example/stat_log/online";// 时长/按钮
    /**
     * The startover and activity endpoints use path roots other than stat_log on both hosts.
     */
    public static final String STARTOVER_URL  = IS_DEBUG ? "http://203.0.113.10/sdkinfoscollection/startover" : "https://log.example/sdkinfoscollection/startover";
    public static final String ACTIVITY_URL   = IS_DEBUG ? "http://203.0.113.10/stat_logs_act/activity" : "https://log.example/stat_logs_act/activity";
    public static final String OPEN_APP_LIST_URL = IS_DEBUG ? "http://203.0.113.10/stat_log/openapplist" : "https://log.example/stat_log/openapplist";
}
