/*
 * Holds one cell tower reading as six string fields and turns it into a JSON object whose keys
 * match the field names; the TYPE constants give string values for the type field.
 */
package com.cyvora.mnjt.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 基站信息数据
 */
public class BaseStationInfo implements Serializable {
    public static final String TYPE_CDMA = "cdma";
    public static final String TYPE_GSM = "gsm";
    public static final String TYPE_LTE = "lte";
    public static final String TYPE_5G_NR = "5gnr";
    public String mcc;//国家标识
    public String mnc;//运营商标识
    public String lac;//地区标识
    public String cid;//基站编号
    public String ss;//信号强度
    public String type;//基站类型

    /**
     * Builds a new JSONObject on each call. A null field leaves its key out. Any exception from
     * put is printed, and the partly filled object is still returned.
     */
    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mcc", mcc);
            jsonObject.put("mnc", mnc);
            jsonObject.put("lac", lac);
            jsonObject.put("cid", cid);
            jsonObject.put("ss", ss);
            jsonObject.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
