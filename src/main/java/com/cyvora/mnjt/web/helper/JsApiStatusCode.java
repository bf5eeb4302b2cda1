package com.cyvora.mnjt.web.helper;

// js api 一些状态码
public interface JsApiStatusCode {

    // 成功
    int SUCCESS = 1;

    // 出现错误
    int ERROR = -10000;

    //error for not online
    int ERROR_NOT_ONLINE = -10001;

    //error for not account
    int ERROR_NOT_ACCOUNT = -10002;

    /**
     * All features share one int space, so new codes must not collide with existing ones. Errors
     * are negative, and positive values mark success or in-progress states.
     */
    int ERROR_LOGIN_TOKEN_NOT_EXPIRED = -20000;
    //实名中
    int IN_REAL_NAME_AUTH = 20002;

    //url 的请求方式错误
    int ERROR_URL_METHOD = -40000;

    //上传json格式出现错误
    int ERROR_UPLOAD_JSON = -40001;

    //push permission setting close
    int ERROR_PUSH_PERMISSION_SETTING_CLOSE = -50000;

    //start 用户平台认证
    // 平台钱包
    int ERROR_WALLET_BIND_PLATFORM = -90001;

    // 绑定手机号
    int SUCCESS_BIND_MOBILE_ALREADY = 201;

    // 平台钱包已绑定
    int SUCCESS_WALLET_BIND_PLATFORM_ALREADY = 101;

    // end
    // 绑定微信
    int SUCCESS_BIND_WX_ALREADY = 301;

    /**
     * h5 获取缓存
     */
    int ERROR_H5_CACHE_DATA_KEY_ERROR = -60000;

    // start 互传文件错误码

    // 设备没有连接
    int ERROR_BLE_DEVICE_CONNECT_UNBIND = -110000;

    // 协议未协商
    int ERROR_BLE_DEVICE_CONNECT_CONNETCING = -100007;
    // connect device is disconnect
    int ERROR_BLE_DEVICE_CONNECT_DISCONNECT = -100008;
    // 未传入mac地址错误
    int ERROR_BLE_DEVICE_CONNECT_ERROR_NOT_MAC = -100001;

    // 低于android 版本，保留扩展
    int ERROR_BLE_DEVICE_CONNECT_ERROR_LOW_SYSTEM_OS = -100002;
    // 蓝牙未开启
    int ERROR_BLE_DEVICE_CONNECT_ERROR_BLUETOOTH_DISABLE = -100003;

    // 未获取位置权限
    int ERROR_BLE_DEVICE_CONNECT_ERROR_NOT_PERMISSION = -100004;

    // 不支持蓝牙协议的设备
    int ERROR_BLE_DEVICE_CONNECT_ERROR_NOT_SUPPORT_BLE = -100005;

    // end 互传文件错误码

    // js 用户的收入回调处理 start

    // 加载广告错误
    int ERROR_H5_ADS_TYPE = -70000;
    // 没有页面类型
    int ERROR_H5_ADS_PAGE_TYPE = -70101;
    //没有tag
    int ERROR_H5_ADS_TAG = -70102;

    // 奖励回调
    int ERROR_H5_ADS_CLICK_REWARD = -70103;

    // 成功获取广告回调
    int SUCCESS_H5_ADS_SHOW = 12;

    // 点击icon按钮
    int SUCCESS_H5_ADS_CLICK = 10;

    //点击icon按钮直接返回奖励
    int SUCCESS_H5_ADS_CLICK_REWARD = 11;

    // js 用户的收入回调处理 end


    // js android调用统计参数异常 start
    int ERROR_H5_STATICS_PARAM = -80001;
    // js android调用统计参数异常 end

    String STATUS = "status";
    /**
     * Changing a string value here changes the key itself, not just the Java name.
     */
    String DATA = "data";

    String MOBILE = "mobile";
    String AVATAR_URL = "avatar_url";
    String NICK_NAME = "nick_name";
    String USER_ID = "accid";
    String LOGIN_TYPE = "login_type";
    String BP = "bp";
    String SIGN = "sign";
    String LOGIN_TOKEN = "login_token";

    String INVITE_CODE = "invite_code";
    String MUID = "muid";

    //新增ua的接口字段 任务中心使用
    String USER_REGISTER_TIME = "user_register_time";
    String FANS_DIRECT = "fans_direct";
    String FANS_INDIRECT = "fans_indirect";


    String SM_DEVICEID = "sm_deviceid";
    String RELATION_ID = "relation_id";

    /**
     * Distinct from LOGIN_TYPE_ACCOUNT: phone and WeChat account logins use "11" and "12", while
     * the generic account login uses "1".
     */
    String LOGIN_TYPE_ACCOUNT_PHONE = "11";//手机号登录
    String LOGIN_TYPE_ACCOUNT_WX = "12";//微信登录

    // 登录返回
    String LOGIN_TYPE_VISITOR = "2";//游客登录
    String LOGIN_TYPE_ACCOUNT = "1";//账号登录
    String LOGIN_TYPE_UN_LOGIN = "0";//未登录

    //绑定
    String BIND_ACCOUNT_TYPE_PHONE = "bind_account_type_phone";
    String BIND_ACCOUNT_TYPE_WX = "bind_account_type_wx";
    //新增温馨提示
    String LOGIN_TYPE_V2 = "login_type_v2";
    String AVATAR_URL_FIT = "avatar_url_fit";
    String NICK_NAME_FIT = "nick_name_fit";


    //统计 start
    String STATICS_PAGE_ID = "statics_page_id";

    String STATISTICS_ID_ACT = "act_id";
    String STATISTICS_ID_SUB_ACT = "sub_act_id";
    String STATISTICS_ID_MATERIAL = "material_id";
    String STATISTICS_TYPE = "type";
    //统计 end

    String SCREEN_WIDTH = "sceen_width";
    String SCREEN_HEIGHT = "sceen_height";
    String MAIN_TAB_HEIGHT = "height_main_tab";
    String NAV_BAR_HEIGHT = "height_nav_bar";
    String STATUS_BAR_HEIGHT = "height_status_bar";

    // 获取刘海高度
    String NOTCH_HEIGHT = "height_notch";
}
