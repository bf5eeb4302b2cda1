// Replacement for the app's request codec (com.vinda.CryptoUtil), whose real cipher is unknown:
// the encoding of com.wipe.Wipe, shared with the server stand-in. A request's parameters go as
// one field "rOSwHu" holding the packed JSON; a reply arrives as {"RQXGIr": packed text}.
package com.vinda;

import com.wipe.Wipe;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class CryptoUtil {

    private CryptoUtil() {
    }

    public static Map<String, String> encryptParams(Map<String, String> params) {
        return encryptJson(new JSONObject(params).toString());
    }

    public static Map<String, String> encryptJson(String json) {
        Map<String, String> packed = new HashMap<>();
        packed.put("rOSwHu", Wipe.ep(json));
        return packed;
    }

    /** Unpacks the "RQXGIr" field of a reply; throws when the text holds none. */
    public static String decrypt(String reply) throws JSONException {
        return Wipe.dr(new JSONObject(reply).getString("RQXGIr"));
    }
}
