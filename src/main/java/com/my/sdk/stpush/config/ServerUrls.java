package com.my.sdk.stpush.config;

public class ServerUrls {

    /**
     * 为 true 时使用正式环境地址，否则使用测试环境地址
     */
    public static boolean useProduction = true;  // ← 改这里切换环境

    /**
     * Every host ends with "/", so paths are appended without a leading slash, e.g. apiHost +
     * "client/register".
     */
    private static final String PROD_API_HOST  = "https://api.push-service.example/";
    private static final String TEST_API_HOST  = "http://test.push-service.example/api/";
    private static final String PROD_GATEWAY_HOST = "https://gateway.push-service.example:8443/";
    private static final String TEST_GATEWAY_HOST = "http://test.push-service.example/gateway/";
    private static final String PROD_LOG_HOST     = "https://statlog.push-service.example/";
    private static final String TEST_LOG_HOST     = "http://203.0.113.10/";

    /**
     * Static fields initialize in declaration order, so the hosts must stay above the URLs built
     * from them.
     */
    private static final String apiHost      = useProduction ? PROD_API_HOST : TEST_API_HOST;
    private static final String gatewayHost  = useProduction ? PROD_GATEWAY_HOST : TEST_GATEWAY_HOST;
    private static final String logHost      = useProduction ? PROD_LOG_HOST : TEST_LOG_HOST;

    // ===== 以下不用改，自动跟随上面切换 =====
    public static final String initPushConfigUrl = apiHost + "client/initPushConfig";
    public static final String fetchServerUrl = gatewayHost + "api/fetch_server";
    public static final String tsUrl = apiHost + "client/ts";
    public static final String registerUrl = apiHost + "client/register";
    public static final String refreshDeviceTokenUrl = apiHost + "client/refreshDeviceToken";
    public static final String setSilentUrl = apiHost + "client/setSilent";
    public static final String setAliasUrl = apiHost + "client/setAlias";
    public static final String unsetAliasUrl = apiHost + "client/unsetAlias";
    public static final String getAliasUrl = apiHost + "client/getAlias";
    public static final String setTagsUrl = apiHost + "client/setTags";
    public static final String unsetTagsUrl = apiHost + "client/unsetTags";
    public static final String getTagsUrl = apiHost + "client/getTags";

    /**
     * All three log base URLs currently resolve to the same host.
     */
    public static final String logBaseUrl = "" + logHost;
    public static final String logBaseUrlBackup = "" + logHost;
    public static final String logBaseUrlFallback = "" + logHost;

    public static final String sdkReportUrl = logHost + "stat_log/sdkReport";
}
