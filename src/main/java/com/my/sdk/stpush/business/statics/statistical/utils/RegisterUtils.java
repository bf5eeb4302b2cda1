package com.my.sdk.stpush.business.statics.statistical.utils;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Register id and session id texts.
 */
public final class RegisterUtils {

    private RegisterUtils() {
    }

    /**
     * URL-safe Base64 of the text ("" for null).
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * MD5 of the text as 32 hex digits.
     */
    public static String digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return String.format(Locale.US, "%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return "";
        }
    }
}
