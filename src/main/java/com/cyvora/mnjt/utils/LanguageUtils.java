package com.cyvora.mnjt.utils;

import java.util.Locale;

public class LanguageUtils {

    /**
     * The device language as the servers take it, upper case: the region for Chinese, which tells
     * simplified from traditional ("CN", "TW", "HK"), else the language ("EN", "JA").
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if ("zh".equals(language) && country != null && country.length() > 0) {
            return country.toUpperCase(Locale.ROOT);
        }
        return language.toUpperCase(Locale.ROOT);
    }
}
