/*
 * Holds shared string and color constants for the web layer: URL scheme prefixes, JavaScript call
 * strings for the page, status bar colors and the parameter list appended to page URLs.
 */
package com.cyvora.mnjt.web;

import android.graphics.Color;

public class Constants {

    /**
     * ProgressBarWebViewClient tests a URL against these two prefixes, ignoring case, to decide
     * whether the WebView loads it.
     */
    public static String HTTP = "http://";
    public static String HTTPS = "https://";

    /**
     * In #AARRGGBB form the alpha is 00, so this is fully transparent.
     */
    public static final String DEFAULT_MAIN_TAB_COLOR = "#00ffffff";

    public static String FILE = "file://";



    /**
     * The word TAG in the call is the same text as TAG_H5_BLE_STATUS_CHANGED.
     */
    public static final String H5_BLE_STATUS_CHANGED = "javascript:checkbandStatus(TAG)";
    public static final String H5_DID_APPEAR = "javascript:viewDidAppear()";
    public static final String H5_DID_DIS_APPEAR = "javascript:viewDidDisAppear()";
    public static final String H5_RELOAD_DATA = "javascript:reloadData()";
    public static final String H5_HOME_USERSIGN = "javascript:userSign()";
    public static final String H5_HOME_USERGUIDE = "javascript:userGuide()";
    public static final String H5_REFRESH_OVER = "javascript:webRefreshOver()";


    /*
     * H5 apis
     */
    public static final String TAG_H5_BLE_STATUS_CHANGED = "TAG";
    /*主站黄豆状态栏背景*/
    public static final Integer HOME_STATUS_BAR =Color.parseColor("#ffffff");
    /*「我的」黄豆状态栏背景*/
    public static final Integer MINE_STATUS_BAR =Color.parseColor("#ff2845");


    /**
     * @description H5 URL 首次拼参数:（,隔开,组成参数）
     */
    public static String[] H5_APPEND_COMMON_PARAM = {};

}
