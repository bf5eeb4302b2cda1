package com.velnono;

import android.util.Base64;
import android.util.Log;

import app.sdk.util.Tools;

import java.nio.charset.StandardCharsets;

/**
 * Request codec of the helpers. The signing algorithm the game server expects is not known, so
 * this is a plain reversible encoding that the server stand-in shares:
 * epp(json) = Base64(json); epj(json) = Base64(json) + "#" + md5(Base64(json)); drp/drj decode a
 * Base64 "code" back to its text. Base64 is the standard alphabet, without line breaks, of UTF-8.
 */
public class House {

    private static final String TAG = "House";
    private static volatile boolean debug = false;

    /**
     * Turns logging of each encoded and decoded text on or off.
     */
    public static void ck(boolean isDebug) {
        debug = isDebug;
    }

    public static String epp(String json) {
        String result = encode(json);
        log("epp", result);
        return result;
    }

    /**
     * "bp#sign", the sign being the md5 of bp.
     */
    public static String epj(String json) {
        String bp = encode(json);
        String result = bp + "#" + Tools.md5(bp);
        log("epj", result);
        return result;
    }

    /**
     * @throws IllegalArgumentException when the code is not Base64
     */
    public static String drp(String code) {
        String result = decode(code);
        log("drp", result);
        return result;
    }

    /**
     * @throws IllegalArgumentException when the code is not Base64
     */
    public static String drj(String code) {
        String result = decode(code);
        log("drj", result);
        return result;
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String decode(String code) {
        return new String(Base64.decode(code, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    private static void log(String what, String text) {
        if (debug) {
            Log.d(TAG, what + ": " + text);
        }
    }
}
