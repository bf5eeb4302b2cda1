/*
 * Prepares request parameters and reads server replies through House. epj adds a random sxid and a
 * server timestamp to the map, serializes it to JSON, passes it to House.epj, and splits the
 * "#"-joined result into a URL-encoded bp and a sign. drj hands the "code" field of a JSON reply
 * to House.drj. On failure, epj returns the input map and drj returns an empty string.
 */
package com.velnono;

import android.text.TextUtils;

import com.cyvora.mnjt.biztool.http.ServerTs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Json 格式数据加密
 */
public class HouseJHelper {

    private static final String BP_KEY = "bp" ;
    private static final String SIGN_KEY = "sign";
    private static final String SXID_KEY = "sxid";
    private static final String TS_KEY = "ts";
    private static final String ENCOD_KEY = "utf-8";

    /**
     * 参数加密签名
     * @param map
     * @return
     */
    public static Map<String, String> epj(Map<String, String> map) {
        if (map == null || map.isEmpty())
            return map;
        try {
            Map<String,String> p = new HashMap<>();
            // These puts change the caller's map, so sxid and ts stay in it even when that map is
            // returned on failure.
            map.put(SXID_KEY,getSxid()) ;
            map.put(TS_KEY,ServerTs.getINSTANCE().getTs());
            String jsonStr = HouseToolUtil.toJsonString(map);
            String str = "" ;
            if(!TextUtils.isEmpty(jsonStr)){
                str = House.epj(jsonStr);
            }
            if(TextUtils.isEmpty(str) || !str.contains("#")){
                return map;
            }
            String[] split = str.split("#");
            String bp = null ;
            try {
                bp = URLEncoder.encode(split[0],ENCOD_KEY);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A failed encoding leaves bp null, which is stored as the text "null". "abc#" splits
            // into one part, so split[1] throws and the catch returns map.
            p.put(BP_KEY, bp + "");
            p.put(SIGN_KEY,split[1] + "");

            return p;
        }catch (Throwable e){
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 解析服务端请求返回
     * @param s
     * @return
     */
    public static String drj(String s){
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(s);
            String code = jsonObject.optString("code");
            result = House.drj(code);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 生成 sxid , 在客户端的sxid不带时间戳
     * @return
     */
    private static String getSxid(){
        // Stripping the dashes turns the 36-character UUID text into 32 hex characters.
        String sxid = String.valueOf(UUID.randomUUID());
        if(!TextUtils.isEmpty(sxid) && sxid.contains("-"))
            sxid = sxid.replaceAll("-","");
        return TextUtils.isEmpty(sxid) ? "null":sxid;
    }

}
