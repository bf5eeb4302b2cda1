package com.velnono;

import org.json.JSONObject;

import java.util.Map;

/**
 * JSON text of the request parameters.
 */
public class HouseToolUtil {

    /**
     * A JSON object with one string member per entry; null gives "{}".
     */
    public static String toJsonString(Map<String, String> map) {
        if (map == null) {
            return "{}";
        }
        return new JSONObject(map).toString();
    }
}
