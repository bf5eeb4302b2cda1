package com.meltafen.utils;

import android.util.Base64;

import com.meltafen.common;

/**
 * Encoding helpers of the platform API. HashEncrypt is the pay request's keyed, reversible cipher:
 * the parameters XORed with the game's PayKey, in Base64, so the pay server that shares the key
 * recovers "Action=...&UserKey=...".
 */
public class SDKEncrypt1 {
    private final byte[] mKey;

    public SDKEncrypt1(String payKey) {
        mKey = (payKey == null ? "" : payKey).getBytes();
    }

    /** params and the config string (game, channel, device and package) are enciphered together. */
    public String HashEncrypt(String params, String configString) {
        byte[] bytes = String.format("%s&%s", params, configString).getBytes();
        for (int i = 0; mKey.length > 0 && i < bytes.length; i++) {
            bytes[i] ^= mKey[i % mKey.length];
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String MD5(String s) {
        return common.MD5(s);
    }

    public static String Base64EnCoding(String strText) {
        return common.Base64EnCoding(strText);
    }

    public static String Base64Decoding(String strText) {
        return common.Base64Decoding(strText);
    }
}
