/*
 * Holds the fixed endpoint strings for the app's network calls. Most absolute addresses are made
 * by joining a host prefix that ends in "/" to a path that does not start with one. Some are
 * written out in full, and the two payment entries are host-less paths. Every field is a static
 * final String built only from literals, so each is a compile-time constant.
 */
package com.cyvora.mnjt;

public class Constants {
    //测试地址
    public static final String MNJT_HOST_USER_DEBUG = "https://user-test.siteb.example/";
    //正式地址
    public static final String MNJT_HOST_USER_RELEASE = "https://user.sitea.example/";


    /**
     * The user-center endpoints here and below all join onto MNJT_HOST_USER_RELEASE. As
     * compile-time constants they are copied into each class that reads them, so changing the
     * prefix only takes effect in classes recompiled against it.
     */
    public static final String URL_ACCID_LOGIN = MNJT_HOST_USER_RELEASE + "minimould_ucenter_overseas/login/accidLogin";
    /**
     * Ends with a slash, so appending a bare file name gives a complete resource address.
     */
    public static final String URL_IMG_ICON = "https://system.sitea.example/u3dresource/mnjt/images/";
    public static final String URL_GET_USERINFO = MNJT_HOST_USER_RELEASE + "minimould_ucenter_overseas/login/getUserInfo";
    public static final String URL_OTHER_LOGIN = MNJT_HOST_USER_RELEASE + "minimould_ucenter_overseas/login/otherLogin";
    public static final String URL_BIND_OTHER = MNJT_HOST_USER_RELEASE + "minimould_ucenter_overseas/login/bindOther";
    public static final String URL_DEVICE_LOGIN = MNJT_HOST_USER_RELEASE + "minimould_ucenter_overseas/login/deviceLoginV2";

    public static final String BINDING_MOBILE = MNJT_HOST_USER_RELEASE + "minimould_ucenter_overseas/login/bindingMobile";

    //注册临时设备并登录
    public static final String URL_TEMP_DEVICE_LOGIN = MNJT_HOST_USER_RELEASE + "minimould_ucenter_overseas/login/miniTemporaryLogin";

    public static final String URL_DEVICE_REGISTER = MNJT_HOST_USER_RELEASE + "minimould_ucenter_overseas/login/deviceRegister";

    /**
     * Written in full rather than joined to MNJT_HOST_CLOULD_RELEASE, so editing that prefix does
     * not move this endpoint.
     */
    public static final String URL_AD_SHOW_SUBSCRIBE = "https://gtw.sitea.example/gatewayServer/cloudCtrl/vipSupEntranceStatus";
    //预下单
    public static final String URL_CREATE_ORDER = "/gameServer100/pay/v2/payBefore";
    public static final String URL_TO_PAY_ORDER = "/gameServer100/pay/v2/toPayFor";


    //数据上报
    public static final String MNJT_HOST_GAMELOG_RELEASE = "https://gamelogs.sitea.example/";
    /**
     * The prefix's trailing "/" and the path's lack of a leading one leave exactly one separator
     * between host and path.
     */
    public static final String URL_GAME_LOG = MNJT_HOST_GAMELOG_RELEASE + "gamefunction_logs/miniarmy/fightlog";
    //错误日志上报
    public static final String URL_ERROR_LOG = "https://gamelogs.sitec.example/gamefunction_logs/qtzb/errorlog";
    //启动上报地址
    public static final String MNJT_HOST_OPEN_REPORT_RELEASE = "https://aplist.sitec.example/";
    public static final String URL_OPEN_REPORT = MNJT_HOST_OPEN_REPORT_RELEASE + "apppubliclogs/openapplist";

    //微端控制地址
    public static final String MNJT_HOST_CLOULD_RELEASE = "https://gtw.sitea.example/";
    public static final String PING_CLOUD_CONTROL = MNJT_HOST_CLOULD_RELEASE + "gatewayServer/cloudCtrl/getPingConf";
    public static final String URL_KEEOALIVE_CONTROL = MNJT_HOST_CLOULD_RELEASE + "gatewayServer/cloudCtrl/getKpInfo";

    //PING 上报地址
    public static final String MNJT_HOST_GAMELOG_DEBUG = "https://glog-test.siteb.example/";
    /**
     * A full literal, not joined to MNJT_HOST_GAMELOG_RELEASE or the debug prefix above it, so
     * neither prefix affects it.
     */
    public static final String PING_REPORT = "https://gamelogs.sitea.example/gamefunction_logs/miniarmy/pinglog";

    //获取手机号验证码
    public static final String VERIFICATION_CODE = MNJT_HOST_USER_RELEASE + "minimould_ucenter_overseas/login/verificationCode";

    //手机号验证码登录
    public static final String PHONE_CODE_LOGIN = MNJT_HOST_USER_RELEASE + "minimould_ucenter_overseas/login/mobileLogin";


    //获取时间的域名
    public static final String MNJT_TOOL = "https://pubtools.sitea.example/pubTool/";
    /**
     * Joins onto the MNJT_TOOL prefix, which already ends in "/".
     */
    public static final String URL_GET_TIME = MNJT_TOOL + "getTime";

    //上报地址
    public static final String MNJT_HOST_OPEN_REPORT_DEBUG = "http://test-aplist.sitec.example/";

    //测试地址
    public static final String MNJT_HOST_CLOULD_DEBUG = "https://gw-test.siteb.example/";


    public static final String ONE_KEY_LOGIN = Constants.MNJT_HOST_USER_RELEASE + "minimould_ucenter_overseas/login/oneClickLogin";

    public static final String ONE_KEY_LOGIN_BIND = Constants.MNJT_HOST_USER_RELEASE + "minimould_ucenter_overseas/login/oneClickBinding";


    /**
     * These two page addresses are standalone literals that no host prefix here feeds into.
     */
    public static final String SERVICE_URL = "https://mini.siteb.example/appfe/service.html";
    public static final String POLIC_URL = "https://mini.siteb.example/appfe/policy.html";
}
