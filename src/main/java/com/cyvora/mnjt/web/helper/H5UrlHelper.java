/*
 * Rewrites H5 urls by merging query parameters into them. appendH5Url parses the url and adds
 * CommonParams when the url starts with a configured prefix. It stops early for hosts isH5Host
 * rejects, unless the filter is off. Otherwise it merges the url's own query, read by parseUrl,
 * with the caller's map and appver, rebuilds it with createAppendUrlFromParamsWithoutEncode and
 * restores the fragment. A url that cannot be parsed comes back as passed in.
 */
package com.cyvora.mnjt.web.helper;

import android.content.Context;

import com.cyvora.mnjt.UnionApplication;
import com.cyvora.mnjt.biztool.CommonParams;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.StringUtils;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.web.Constants;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * h5 url 助手类
 */
public class H5UrlHelper {

    private static final String HOST = "h5host.example";
    private static final String NULL = "null";

    public static String appendH5Url(String url) {
        return appendH5Url(url, null);
    }

    /**
     * 需要追加的 url 需要按照canYouLinkUrl 规则，才会加对应的参数，控制追加参数的开启
     * 1：targetUrl 需要是对应的规则
     * 2：host 需要符合规则
     *
     * @param paramMap 额外的参数
     * @return
     */
    public static String appendH5Url(String targetUrl, Map<String, String> paramMap) {
        return appendH5Url(targetUrl, true, true, paramMap);
    }

    /**
     * @param addAppver 是否强制加上 appver
     * @param paramMap  额外的参数（优先使用该map中的参数）
     * @return
     */
    public static String appendH5Url(String targetUrl, boolean addAppver, Map<String, String> paramMap) {
        return appendH5Url(targetUrl, addAppver, true, paramMap);
    }

    /**
     * With addFilter false, urls on any host are rewritten; with it true, non-H5 hosts come back
     * unchanged.
     */
    public static String appendH5Url(String targetUrl, boolean addAppver, boolean addFilter, Map<String, String> paramMap) {
        // A url flagged by Utils.trimToEmpty, or a missing application context, returns the input
        // untouched.
        if (Utils.trimToEmpty(targetUrl)) {
            return targetUrl;
        }
        Context cx = UnionApplication.getContext();
        if (Utils.isEmpty(cx)) {
            return targetUrl;
        }
        try {
            // A malformed url throws here, before any reassignment, so the catch below returns it
            // as given.
            URL url = new URL(targetUrl);
            // Common params are copied into a new map and the caller's entries are put over them,
            // so CommonParams' own map is not written to and caller values win on equal keys.
            if (StringUtils.startsWithAny(targetUrl, Constants.H5_APPEND_COMMON_PARAM)) {
                LinkedHashMap<String, String> merged = new LinkedHashMap<>(CommonParams.getParamMap());
                if (!Utils.isEmpty(paramMap)) {
                    merged.putAll(paramMap);
                }
                paramMap = merged;
                LG.i(paramMap.toString());
            }
            if (!isH5Host(targetUrl) && addFilter) {
                return targetUrl;
            }
            LinkedHashMap<String, String> urlParamMap = parseUrl(targetUrl);
            // The fragment is saved and the base is cut at "#" before "?", so a "?" inside the
            // fragment cannot leave fragment text in the base.
            String ref = url.getRef();
            targetUrl = StringUtils.substringBefore(StringUtils.substringBefore(targetUrl, "#"), "?");
            // 再处理对应参数的情况
            if (!Utils.isEmpty(paramMap)) {
                // Caller values replace same-named query values. A LinkedHashMap keeps a replaced
                // key in its original position, so existing parameters keep their order and new
                // ones follow.
                urlParamMap.putAll(paramMap);
            }
            // 是否需要强制加入appver
            if (addAppver) {
                // Put last, so the current appver overrides any appver from the url or the map.
                urlParamMap.put("appver", CommonParams.getParamMap().get("appver"));
            }
            // 最终形成的 url
            targetUrl = createAppendUrlFromParamsWithoutEncode(targetUrl, urlParamMap, false);
            if (ref != null) {
                targetUrl = targetUrl + "#" + ref;
            }
            LG.i("url>>" + targetUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return targetUrl;

    }

    public static String createAppendUrlFromParamsWithoutEncode(String url, Map<String, String> paramMap, boolean isAdvance) {
        if (Utils.isEmpty(paramMap) || Utils.trimToEmpty(url)) {
            return url;
        }
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            // A "?" or "&" past index 0 means a query already exists, so new pairs are joined with
            // "&"; otherwise "?" starts one.
            if (url.indexOf('&') > 0 || url.indexOf('?') > 0) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            Set<Map.Entry<String, String>> entrySet = paramMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String value = next.getValue();
                String key = next.getKey();
                if (StringUtils.isEmpty(value) && !isAdvance) {
                    sb.append(key).append("&");
                    continue;
                }
                sb.append(key).append("=").append(value).append("&");
            }
            // Drops the trailing "&" left by the loop; the map is non-empty here, so there is
            // always one to remove.
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return url;

    }

    /**
     * Splits the query on & and then at the first =. A pair with no value after it keeps
     * the key with a null value. A repeated key keeps its last value, and values are not decoded.
     * Any exception returns what was parsed so far.
     */
    public static LinkedHashMap<String, String> parseUrl(String url) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>(16);
        try {
            URL httpUrl = new URL(url);
            String query = httpUrl.getQuery();
            if (StringUtils.isEmpty(StringUtils.trimToEmpty(query))) {
                return map;
            }
            String[] splits = StringUtils.split(query, "&");
            if (Utils.isEmpty(splits)) {
                return map;
            }
            for (int index = 0; index < splits.length; index++) {
                String s = splits[index];
                if (StringUtils.isEmpty(StringUtils.trimToEmpty(s))) {
                    continue;
                }
                String[] keyValues = StringUtils.split(s, "=");
                if (Utils.isEmpty(keyValues)) {
                    continue;
                }
                int eq = s.indexOf('=');
                // Only the first "=" splits, so "t=a=b" gives key t and value "a=b". A null value
                // stored on the line below is written back by appendH5Url as a bare key.
                if (eq > 0 && eq < s.length() - 1) {
                    map.put(s.substring(0, eq), s.substring(eq + 1));
                    continue;
                }
                map.put(keyValues[0], null);
            }
        } catch (Exception ex) {

        }
        return map;

    }

    /**
     * Whether the url is on the H5 host or one of its subdomains, the only host that is sent the
     * user's token and params. An unparsable url is not.
     */
    public static boolean isH5Host(String url) {
        try {
            String host = new URL(url).getHost();
            // Because of the leading dot, "a.h5host.example" matches but "myh5host.example" does
            // not.
            return HOST.equalsIgnoreCase(host) || StringUtils.endsWithIgnoreCase(host, "." + HOST);
        } catch (MalformedURLException ex) {
            return false;
        }
    }

    /**
     * 获取 host
     *
     * @param url
     * @return
     */
    public static String getHost(String url) {
        try {
            url = new URL(url).getHost();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return url;
    }

    public static String getPath(String url) {
        try {
            // URL.getPath gives an empty string for a url with no path; on a parse failure the
            // input is returned.
            url = new URL(url).getPath();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return url;
    }
}
