/*
 * Holds the settings of a network request, parsed by config from a JSON string, JSONObject or
 * JSONArray. config checks the required url and method first. It then fills the optional flags,
 * the param map, the retry count and the timeout, which the getters expose. A flag is set only by
 * the string "1", the method is stored as lower-case post or get, and encryptType holds an
 * ANetParamEncrypt value.
 */
package com.cyvora.mnjt.web.helper;

import androidx.annotation.StringDef;

import com.cyvora.mnjt.utils.StringUtils;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.web.Constants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSRequestConfig {

    /**
     * config and setRequestMethod store the method only as these lower-case values, whatever case
     * the JSON used.
     */
    public static final String POST = "post";
    public static final String GET = "get";

    public static String FILE = "file://";
    public static String HTTP = "http://";
    public static String HTTPS = "https://";

    /**
     * Lint check for String values annotated with it, limited to post and get.
     */
    @StringDef({POST, GET})
    public @interface ARequestMethod {

    }

    // 必要参数
    private String url; // url请求地址
    /**
     * Null on an empty config; config sets it only to post or get, while setMethod accepts any
     * string.
     */
    private String method;//post or get

    // method 非空

    //可选参数
    private boolean isNeedCommonParams;// 原生是否使用公共参数（1——>使用）, 默认不需要
    private boolean isCheckOnline;//是否校验在线（1 ——>用户在线）,默认不需要
    private boolean isAutoJumpLogin;// 不在线的情况下是否自动跳转到登录页面（1 ——>自动跳转）
    private int encryptType;//网络参数加密方式:-1(不加密)，1（java加密），2（php加密）, 默认不加密
    private boolean isUploadJsonDirect; // 是否使用json上传方式[不加密],默认false

    private String paramJsonStr;//方法为post的参数，可以是json格式

    // jsonStr || paramMap

    private Map<String, String> paramMap;

    //extra others

    private int retryCount;//重试次数，最多3次

    private long timeOut;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isCheckOnline() {
        return isCheckOnline;
    }

    public void setCheckOnline(boolean checkOnline) {
        isCheckOnline = checkOnline;
    }

    public boolean isAutoJumpLogin() {
        return isAutoJumpLogin;
    }

    public void setAutoJumpLogin(boolean autoJumpLogin) {
        isAutoJumpLogin = autoJumpLogin;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public boolean isUploadJsonDirect() {
        return isUploadJsonDirect;
    }

    public void setUploadJsonDirect(boolean uploadJsonDirect) {
        isUploadJsonDirect = uploadJsonDirect;
    }

    public String getParamJsonStr() {
        return paramJsonStr;
    }

    public void setParamJsonStr(String paramJsonStr) {
        this.paramJsonStr = paramJsonStr;
    }

    /**
     * Created lazily, so it is never null. The returned map is the field itself, so entries a
     * caller adds stay in this config.
     */
    public Map<String, String> getParamMap() {
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        return paramMap;
    }

    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    public boolean isNeedCommonParams() {
        return isNeedCommonParams;
    }

    public void setNeedCommonParams(boolean needCommonParams) {
        isNeedCommonParams = needCommonParams;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        // Only negatives are clamped here, to 0; config applies the upper bound of 3 before
        // calling this.
        this.retryCount = retryCount < 0 ? 0 : retryCount;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(long timeOut) {
        // No clamping here; config keeps values within 1..60000 before calling.
        this.timeOut = timeOut;
    }

    @Override
    public String toString() {
        return "JSRequestConfig{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", isNeedCommonParams =" + isNeedCommonParams +
                ", isCheckOnline=" + isCheckOnline +
                ", isAutoJumpLogin=" + isAutoJumpLogin +
                ", encryptType=" + encryptType +
                ", isUploadJsonDirect=" + isUploadJsonDirect +
                ", paramJsonStr='" + paramJsonStr + '\'' +
                ", paramMap=" + paramMap +
                ", retryCount=" + retryCount +
                ", timeOut=" + timeOut +
                '}';
    }

    /**
     * Accepts a String, JSONObject or JSONArray; any other input, or a blank one, gives null. It
     * returns an empty config (url and method null) when url or method is missing, the URL is not
     * http(s), or the method is neither post nor get. It returns null when the JSON does not parse
     * or when retryCount or timeOut is non-numeric. Callers must handle both outcomes.
     */
    public static JSRequestConfig config(Object poExtra) {
        if (Utils.isEmpty(poExtra)) {
            return null;
        }
        // A JSONArray arrives as array text, which new JSONObject rejects below, so that input
        // ends as null.
        String jsonStr = getArgJsonStr(poExtra);
        if (Utils.trimToEmpty(jsonStr)) {
            return null;
        }
        JSRequestConfig jsRequestConfig = new JSRequestConfig();
        JSONObject jsonObject = null;
        String url = null;
        String method = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            //必要参数
            url = jsonObject.optString("url");
            // optString gives "" for a missing key, which the blank check then treats as absent.
            method = jsonObject.optString("method");

            if (Utils.trimToEmpty(url) || Utils.trimToEmpty(method)) {
                return jsRequestConfig;
            }

            if (!StringUtils.startsWithAny(url, Constants.HTTP, Constants.HTTPS) || !checkRequest(method)) {
                return jsRequestConfig;
            }

            jsRequestConfig.setUrl(url);
            setRequestMethod(jsRequestConfig, method);

            //其他参数
            jsRequestConfig.setNeedCommonParams(StringUtils.equals("1", jsonObject.optString("isNeedCommonParams")));
            jsRequestConfig.setCheckOnline(StringUtils.equals("1", jsonObject.optString("isCheckOnline")));
            jsRequestConfig.setAutoJumpLogin(StringUtils.equals("1", jsonObject.optString("isAutoJumpLogin")));
            // "1" maps to JAVA, "2" to PHP, and anything else, including a missing key, to NONE.
            jsRequestConfig.setEncryptType(getNetParamEncryptType(jsonObject.optString("encryptType")));
            jsRequestConfig.setUploadJsonDirect(StringUtils.equals("1", jsonObject.optString("isUploadJsonDirect")));
            // optJSONObject yields null when param is absent or not an object, which skips this
            // block.
            JSONObject params = jsonObject.optJSONObject("param");
            if (!Utils.isEmpty(params)) {
                Map<String, String> map = new LinkedHashMap<>();
                Iterator<String> iterator = params.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (Utils.trimToEmpty(key)) {
                        continue;
                    }
                    // Each value is stored as its toString text, so {"a":1,"b":{"c":2}} gives
                    // a="1" and b="{"c":2}", and a JSON null becomes "null".
                    String value = params.opt(key).toString();
                    map.put(key, value);
                }
                // An empty result leaves paramMap unset, and getParamMap then returns a fresh
                // empty map.
                if (!Utils.isEmpty(map)) {
                    jsRequestConfig.setParamMap(map);
                }
            }
            // A missing retryCount is 0; a non-numeric one throws, and the whole config becomes
            // null. Range is 0..3, e.g. 5 gives 3 and -2 gives 0.
            int retryCount = Math.min(3, Math.max(0, Integer.parseInt(jsonObject.optString("retryCount", "0"))));
            jsRequestConfig.setRetryCount(retryCount > 0 ? retryCount : 0);
            // A missing timeOut is 30000, as in the other requests. Range is 0..60000, and a result
            // of 0 becomes 1000. Examples: "-5" gives 1000 and "90000" gives 60000.
            long timeOut = Math.min(60000, Math.max(0, Long.parseLong(jsonObject.optString("timeOut", "30000"))));
            jsRequestConfig.setTimeOut(timeOut > 0 ? timeOut : 1000);

        } catch (Exception e) {
            // Any exception discards the partly filled config, even when url and method were
            // already set.
            jsRequestConfig = null;
        }

        return jsRequestConfig;
    }

    /**
     * Compared as exact strings, so " 1" or "01" give NONE.
     */
    private static int getNetParamEncryptType(String encryptType) {
        if (StringUtils.equals(encryptType, "1")) {
            return ANetParamEncrypt.JAVA;
        }
        if (StringUtils.equals(encryptType, "2")) {
            return ANetParamEncrypt.PHP;
        }
        return ANetParamEncrypt.NONE;
    }

    /**
     * Compares ignoring case, though config only ever stores lower-case "get".
     */
    public boolean isGetRequest() {
        return StringUtils.equalsIgnoreCase(method, GET);
    }

    /**
     * The repeated checkRequest guard means the switch only sees post or get after lower-casing,
     * so a mixed-case method is stored in lower case.
     */
    private static void setRequestMethod(JSRequestConfig config, String method) {
        if (Utils.isEmpty(config) || Utils.trimToEmpty(method)) {
            return;
        }
        if (!checkRequest(method)) {
            return;
        }
        switch (StringUtils.lowerCase(method)) {
            case POST:
                config.setMethod(POST);
                break;
            case GET:
                config.setMethod(GET);
                break;
        }

    }

    private static boolean checkRequest(String method) {
        return StringUtils.equalsIgnoreCase(method, POST) || StringUtils.equalsIgnoreCase(method, GET);
    }

    /**
     * Only String, JSONObject and JSONArray produce text; any other type gives null, which makes
     * config return null.
     */
    private static String getArgJsonStr(Object poExtra) {
        if (Utils.isEmpty(poExtra)) {
            return null;
        }
        if (poExtra instanceof String) {
            return (String) poExtra;
        }
        if (poExtra instanceof JSONObject) {
            return poExtra.toString();
        }
        if (poExtra instanceof JSONArray) {
            return ((JSONArray) poExtra).toString();
        }
        return null;
    }

    /**
     * Returns the parsed object, or null for blank text or text that is not a JSON object.
     */
    public static JSONObject isJsonObject(String jsonStr) {
        if (Utils.trimToEmpty(jsonStr)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (Exception ex) {
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Works like isJsonObject but for arrays, so "[1,2]" gives a JSONArray and "{}" gives null.
     */
    public static JSONArray isJsonArray(String jsonStr) {
        if (Utils.trimToEmpty(jsonStr)) {
            return null;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonStr);
        } catch (Exception ex) {
            jsonArray = null;
        }
        return jsonArray;
    }
}
