// Replacement for the push SDK's request codec (com.wipe.Wipe), whose real cipher is unknown: a
// plain, reversible encoding that the server stand-in shares. ep() packs text as Base64 of its
// UTF-8 bytes; dr() unpacks it.
package com.wipe;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class Wipe {

    private Wipe() {
    }

    public static String ep(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String dr(String packed) {
        return new String(Base64.decode(packed, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
