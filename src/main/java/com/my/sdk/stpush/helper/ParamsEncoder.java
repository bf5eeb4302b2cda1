/*
 * Turns the key/value pairs of an HttpConfigHolder into a request payload, either as a JSON object
 * or as a query string with the sign first, and passes the result to Wipe.ep. decodeResponse goes
 * the other way for a response body, through Wipe.dr. Each method catches Exception and returns
 * null for requests or "" for responses instead of throwing, so callers must check for those
 * values.
 */
package com.my.sdk.stpush.helper;

import com.my.sdk.core.http.HttpConfigHolder;
import com.my.sdk.core_framework.log.LogUtils;
import com.wipe.Wipe;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.sdk.lib.base.util.ValueUtils;

/**
 * 参数加密辅助类
 */
public class ParamsEncoder {
    public static String toEncryptedJson(HttpConfigHolder holder) {
        if (ValueUtils.isEmpty(holder)) {
            return null;
        }

        try
        {
            Set<String> keys = holder.keys();
            if (ValueUtils.isEmpty(keys)) {
                return null;
            }

            // A HashMap is used, so the member order of the JSON does not follow holder.keys().
            Map<String, Object> map = new HashMap<String, Object>();
            for (String key : keys) {
                // Blank keys are skipped; every other key is copied with its value as the holder
                // returns it.
                if (ValueUtils.trimToEmptyNull(key)) {
                    continue;
                }

                map.put(key, holder.getValue(key));
            }
            JSONObject json = new JSONObject(map);

            map.clear();

            return Wipe.ep(json.toString());
        }
        catch (Exception error) {
            return null;
        }
    }



    public static String buildSignedQuery(HttpConfigHolder holder, String sign) {
        if (ValueUtils.isEmpty(holder)) {
            return null;
        }

        try {
            Set<String> keys = holder.keys();
            if (ValueUtils.isEmpty(keys)) {
                return null;
            }

            StringBuffer sb = new StringBuffer();

            // The sign goes first when present; a null or blank sign is left out entirely.
            if (!ValueUtils.trimToEmptyNull(sign)) {
                sb.append("sign=");
                sb.append(sign);
                sb.append("&");
            }

            // Keys follow holder.keys() order and, unlike toEncryptedJson, blank keys are not
            // skipped; values are appended as text without URL encoding. Example: sign "s1", a→1,
            // b→null builds "sign=s1&a=1&b=&", trimmed below to "sign=s1&a=1&b=".
            for (String key : keys) {
                sb.append(key + "=");
                Object obj = holder.getValue(key);
                if (ValueUtils.isEmpty(obj)) {
                    sb.append("&");
                } else {
                    sb.append(obj + "&");
                }
            }

            if (ValueUtils.isEmpty(sb)) {
                return null;
            }

            String query = sb.toString();
            if (ValueUtils.trimToEmptyNull(query)) {
                return null;
            }

            // Only the single trailing separator left by the loop is removed.
            if (query.endsWith("&")) {
                query = query.substring(0, query.length() - 1);
            }

            return Wipe.ep(query);
        } catch (Exception error) {
            return null;
        }
    }

    /**
     * 对回应数据进行解密
     * @param data  指定待解密的数据
     */
    public static String decodeResponse(String data) {
        if (ValueUtils.trimToEmptyNull(data)) {
            return "";
        }

        try
        {
            // The body must be a JSON object; non-JSON text throws and ends in the catch, and a
            // body without the expected field also returns "".
            JSONObject json = new JSONObject(data);

            if (json.has("RQXGIr")) {
                String body = json.optString("RQXGIr");
                body = Wipe.dr(body);
                LogUtils.e("STLOG po decode>>" + body);
                return body;
            }
        } catch (Exception error) {}
        return "";
    }
}
