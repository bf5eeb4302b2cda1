// Replacement for the game's parameter codec (com.vinda.ParamCodec), whose real cipher is unknown:
// the same encoding as com.vinda.CryptoUtil, shared with the server stand-in.
package com.vinda;

import org.json.JSONException;

import java.util.Map;

public final class ParamCodec {

    private ParamCodec() {
    }

    public static Map<String, String> encode(Map<String, String> params) {
        return CryptoUtil.encryptParams(params);
    }

    /** Unpacks a reply {"RQXGIr": packed text}; "" when the text holds none. */
    public static String decode(String reply) {
        try {
            return CryptoUtil.decrypt(reply);
        } catch (JSONException | RuntimeException e) {
            return "";
        }
    }
}
