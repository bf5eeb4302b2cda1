/*
 * Wraps House: ck forwards a debug flag, epp serializes a non-empty map to JSON for House.epp, and
 * drp passes the "code" field of a JSON reply to House.drp. A null or empty map, or any failure,
 * gives "".
 */
package com.velnono;

import java.util.Map;

import org.json.JSONObject;

/**
 * Map 结构数据
 */
public class HousePHelper {

    public static void ck(boolean isDebug){
        House.ck(isDebug);
    }

    public static String epp(Map<String, String> map) {
        String result  ="" ;
        if (map !=null && !map.isEmpty()) {
            try {
                String jsonStr = HouseToolUtil.toJsonString(map);
                result = House.epp(jsonStr);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String drp(String s){
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(s);
            String code = jsonObject.optString("code");
            result = House.drp(code);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }
}
