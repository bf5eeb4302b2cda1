// Stand-in for the XM common SDK's com.xm.xmcommon.util.XMJsonUtil (no artifact in any registry):
// JSON helpers, done with Gson.
package com.xm.xmcommon.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class XMJsonUtil {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The map as a JSON object, with characters such as '<', '=' and '&' left as they are. */
    public static String mapToJsonNoHtmlEscaping(Map<?, ?> map) {
        return GSON.toJson(map);
    }
}
