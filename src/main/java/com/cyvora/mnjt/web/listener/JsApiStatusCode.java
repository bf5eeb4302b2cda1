/*
 * Shared constants for the JS bridge: string keys naming user, login, statistics and screen-metric
 * values, and integer status codes. Negative codes are errors grouped by area in blocks of ten
 * thousand: general, account and token, URL and upload, push, cache, ads, statistics, wallet and
 * Bluetooth. SUCCESS is 1, and several other positive values mark specific outcomes, such as an
 * account that is already bound or an ad click.
 */
package com.cyvora.mnjt.web.listener;

/**
 * @类名: JsApiStatusCode
 * @描述: Js Api Status Code
 */

public interface JsApiStatusCode {

    /** App统计页面 */
    String STATICS_PAGE_ID = "statics_page_id";

    /** 用户 id */
    String USER_ID = "accid";

    /** 是否为登录状态：AA登录返回1 游客登录返回2 */
    String LOGIN_TYPE = "login_type";
    /**
     * Login-type key used alongside LOGIN_TYPE; its values are not defined in this interface.
     */
    String LOGIN_TYPE_V2 = "login_type_v2";

    /**
     * 未登录
     */
    String LOGIN_TYPE_UN_LOGIN = "0";

    /**
     *  AA 登录
     */
    String LOGIN_TYPE_ACCOUNT = "1";

    /**
     *  游客登录
     */
    String LOGIN_TYPE_VISITOR = "2";


    /**
     * 帐号类型：手机号登录
     */
    String LOGIN_TYPE_ACCOUNT_PHONE = "11";

    /**
     * 帐号类型：微信登录
     */
    String LOGIN_TYPE_ACCOUNT_WX = "12";


    String LOGIN_TOKEN = "login_token";


    /** 用户注册时间 */
    String USER_REGISTER_TIME = "user_register_time";
    String MUID = "muid";
	
    /** 用户手机号 */
    String MOBILE = "mobile";
    /** 邀请码 */
    String INVITE_CODE = "invite_code";
    String AVATAR_URL = "avatar_url";
    
    /** 适配长辈头像 */
    String AVATAR_URL_FIT = "avatar_url_fit";

    /** 昵称 */
    String NICK_NAME = "nick_name";
    
    /** 适配长辈昵称 */
    String NICK_NAME_FIT = "nick_name_fit";

    /** 关系 */
    String RELATION_ID = "relation_id";

    /** 微信绑定 */
    String BIND_ACCOUNT_TYPE_WX = "bind_account_type_wx";

    /** 手机绑定 */
    String BIND_ACCOUNT_TYPE_PHONE = "bind_account_type_phone";

    /** 间接粉丝数量 */
    String FANS_INDIRECT = "fans_indirect";

    /** 直接粉丝数量 */
    String FANS_DIRECT = "fans_direct";

    /** bp 值 */
    String BP = "bp";

    /** 统计 id：任务 */
    String STATISTICS_ID_ACT = "act_id";

    /** 统计 id ：子任务 */
    String STATISTICS_ID_SUB_ACT = "sub_act_id";

    /** 统计 id ：物料 */
    String STATISTICS_ID_MATERIAL = "material_id";

    /** 统计类型 */
    String STATISTICS_TYPE = "type";


    /**
     * These key strings are matched literally, so each value's spelling must stay exactly as it is
     * for anything that looks it up.
     */
    String MAIN_TAB_HEIGHT = "height_main_tab";
    String NAV_BAR_HEIGHT = "height_nav_bar";
    String NOTCH_HEIGHT = "height_notch";
    String STATUS_BAR_HEIGHT = "height_status_bar";
    String SCREEN_WIDTH = "sceen_width";
    String SCREEN_HEIGHT = "sceen_height";
    String STATUS = "status";
    String DATA = "data";
    String SM_DEVICEID = "sm_deviceid";
    String SIGN = "sign";

    /** 未知错误 */
    int ERROR = -10000;
    /**
     * Not-online and no-account failures sit next to the generic ERROR, in the -10000 block.
     */
    int ERROR_NOT_ONLINE = -10001;
    int ERROR_NOT_ACCOUNT = -10002;

    int ERROR_LOGIN_TOKEN_NOT_EXPIRED = -20000;

    /**
     * URL-method and JSON-upload failures share the -40000 block.
     */
    int ERROR_URL_METHOD = -40000;
    int ERROR_UPLOAD_JSON = -40001;


    int ERROR_PUSH_PERMISSION_SETTING_CLOSE = -50000;

    /** H5 缓存错误 */
    int ERROR_H5_CACHE_DATA_KEY_ERROR = -60000;


    /** H5 广告错误 */
    int ERROR_H5_ADS_TYPE = -70000;
    /**
     * Ad sub-errors use -701xx, below the general -70000 ad-type error.
     */
    int ERROR_H5_ADS_PAGE_TYPE = -70101;
    int ERROR_H5_ADS_TAG = -70102;
    int ERROR_H5_ADS_CLICK_REWARD = -70103;

    /** H5 打点错误 */
    int ERROR_H5_STATICS_PARAM = -80001;

    /** Wallet bind */
    int ERROR_WALLET_BIND_PLATFORM = -90001;
    /**
     * Positive, so an already-bound wallet platform is reported as a success variant that is
     * distinct from SUCCESS.
     */
    int SUCCESS_WALLET_BIND_PLATFORM_ALREADY = 101;

    /** User bind 手机号已经绑定 */
    int SUCCESS_BIND_MOBILE_ALREADY = 201;
    int IN_REAL_NAME_AUTH = 20002;
    /** User bind 微信号已经绑定 */
    int SUCCESS_BIND_WX_ALREADY = 301;

    /** 蓝牙错误 */
    int ERROR_BLE_DEVICE_CONNECT_UNBIND = -110000;
    /**
     * Connection failures take -100001 to -100008, each value naming one cause; the unbound case
     * uses -110000.
     */
    int ERROR_BLE_DEVICE_CONNECT_DISCONNECT = -100008;
    int ERROR_BLE_DEVICE_CONNECT_CONNETCING = -100007;
    int ERROR_BLE_DEVICE_CONNECT_ERROR_NOT_SUPPORT_BLE = -100005;
    int ERROR_BLE_DEVICE_CONNECT_ERROR_NOT_PERMISSION = -100004;
    int ERROR_BLE_DEVICE_CONNECT_ERROR_BLUETOOTH_DISABLE = -100003;
    int ERROR_BLE_DEVICE_CONNECT_ERROR_LOW_SYSTEM_OS = -100002;
    int ERROR_BLE_DEVICE_CONNECT_ERROR_NOT_MAC = -100001;

    /** H5广告 */
    int SUCCESS_H5_ADS_CLICK = 10;
    /**
     * Ad success codes 10 to 12 tell a click, a rewarded click and a show apart.
     */
    int SUCCESS_H5_ADS_CLICK_REWARD = 11;
    int SUCCESS_H5_ADS_SHOW = 12;


    /**
     * Generic success value.
     */
    int SUCCESS = 1;

}
