package app.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small text helpers of the SDK: names and ids.
 */
public class Tools {

    /**
     * Resolves a default name. The names passed here are plain text, so each is used as it is.
     */
    public static String resolve(String name) {
        return name;
    }

    /**
     * 32 lowercase hex characters of the MD5 of the UTF-8 text; null gives "".
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                builder.append(Character.forDigit((b >> 4) & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A fixed-length id for the text (its MD5).
     */
    public static String digest(String text) {
        return md5(text);
    }

    /**
     * A stable id made from a name, such as a notification channel id from the package name.
     */
    public static String encode(String name) {
        return md5(name);
    }
}
