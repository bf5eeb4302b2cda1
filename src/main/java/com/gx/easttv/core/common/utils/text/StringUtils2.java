package com.gx.easttv.core.common.utils.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 字符串基本操作
 *
 */
public class StringUtils2 {

    // Empty checks
    //-----------------------------------------------------------------------
    /**
     * 是否为空
     * @param cs
     * @return
     */
    public static boolean isEmpty(CharSequence cs){
        // A string of only spaces counts as not empty.
        return cs == null || cs.length() == 0 ;
    }

    //-----------------------------------------------------------------------
    /**
     * 裁剪
     * @param str
     * @return
     */
    public static String trimToEmpty(String str){
        // null becomes "", so callers never get null back.
        return str == null ? "" : str.trim();
    }


    public static boolean equals(CharSequence cs1, CharSequence cs2){
        // If both are the same reference, including both null, they are equal.
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        // Two Strings use String.equals. Other types are compared character by character.
        if (cs1 instanceof String && cs2 instanceof String) {
            return cs1.equals(cs2);
        }
        int one = cs1.length();
        int two = cs2.length();
        if (one != two) {
            return false;
        }
        // The lengths are already known to be equal, so this is just that length.
        int count = Math.max(one,two);
        return RegionMatcher.regionMatches(cs1,false,0,cs2,0, count);
    }

    /**
     * 大小写不敏感的等于
     * @param cs1
     * @param cs2
     * @return
     */
    public static boolean equalsIgnoreCase(CharSequence cs1, CharSequence cs2){
        // Both null counts as equal. Exactly one null counts as not equal.
        if(cs1 == null || cs2 == null){
            return cs1 == cs2 ? true : false ;
        }

        if(cs1 == cs2){
            return true ;
        }
        int one = cs1.length();
        int two = cs2.length();
        if(one != two){
            return false;
        }

        return RegionMatcher.regionMatches(cs1,true,0,cs2,0,one);
    }

    /**
     * <p> Checks if the CharSequence starts with the specified prefix case insensitive.
     *
     * @param text
     * @param prefix 要截取的比较的前缀,可为空
     * @return 如果 {@code true}
     */
    public static boolean startsWithIgnoreCase(CharSequence text, CharSequence prefix){
        return startsWith(text, prefix, true);
    }


    /**
     * Both null gives true and exactly one null gives false. An empty prefix always matches a
     * non-null text.
     */
    private static boolean startsWith(CharSequence text, CharSequence prefix,boolean ignoreCase){
        if (text == null || prefix == null) {
            return (text == null && prefix == null);
        }
        // This length check keeps regionMatches from reading past the end of text.
        if (prefix.length() > text.length()) {
            return false;
        }
        return RegionMatcher.regionMatches(text, ignoreCase, 0, prefix, 0,
                prefix.length());
    }

    /**
     * <p>Check if a CharSequence ends with a specified suffix.</p>
     * @param text
     * @param suffix
     * @return {@code true} if the CharSequence ends with the suffix, case sensitive, or
     *  both {@code null}
     */
    public static boolean endsWith(CharSequence text,CharSequence suffix){
        return endsWith(text,suffix,false);
    }

    private static boolean endsWith(CharSequence text, CharSequence suffix, boolean ignoreCase){
        if (text == null || suffix == null) {
            return (text == null && suffix == null);
        }
        if (suffix.length() > text.length()) {
            return false;
        }
        // The suffix is aligned to the end of text, e.g. text "abcdef" and suffix "def" give
        // offset 3.
        int strOffset = text.length() - suffix.length();
        return RegionMatcher.regionMatches(text, ignoreCase, strOffset, suffix, 0,
                suffix.length());
    }

    /**
     * Case-insensitive endsWith; both null gives true.
     */
    public static boolean endsWithIgnoreCase(CharSequence text, CharSequence suffix){
        return endsWith(text, suffix, true);
    }

    /**
     * True when text starts with one of the prefixes (case sensitive); a null or empty text or no
     * prefixes gives false.
     */
    public static boolean startsWithAny(CharSequence text, CharSequence... prefixes){
        if (isEmpty(text) || prefixes == null) {
            return false;
        }
        for (CharSequence prefix : prefixes) {
            if (prefix != null && startsWith(text, prefix, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when text ends with one of the suffixes (case sensitive); a null or empty text or no
     * suffixes gives false.
     */
    public static boolean endsWithAny(CharSequence text, CharSequence... suffixes){
        if (isEmpty(text) || suffixes == null) {
            return false;
        }
        for (CharSequence suffix : suffixes) {
            if (suffix != null && endsWith(text, suffix, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when text holds any of the characters of searchChars.
     */
    public static boolean containsAny(CharSequence text, CharSequence searchChars){
        if (isEmpty(text) || isEmpty(searchChars)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            for (int j = 0; j < searchChars.length(); j++) {
                if (text.charAt(i) == searchChars.charAt(j)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lower case in the root locale; null stays null.
     */
    public static String lowerCase(String str){
        return str == null ? null : str.toLowerCase(Locale.ROOT);
    }

    /**
     * Splits at any of the separator characters (not a regex). Adjacent separators count as one,
     * so no empty token comes back: "a..b" with "." gives [a, b]. Null gives null; a null
     * separator splits at whitespace.
     */
    public static String[] split(String str, String separatorChars){
        if (str == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        int start = -1;
        for (int i = 0; i <= str.length(); i++) {
            boolean end = i == str.length();
            boolean sep = !end && (separatorChars == null
                    ? Character.isWhitespace(str.charAt(i))
                    : separatorChars.indexOf(str.charAt(i)) >= 0);
            if (end || sep) {
                if (start >= 0) {
                    list.add(str.substring(start, i));
                    start = -1;
                }
            } else if (start < 0) {
                start = i;
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * Replaces every occurrence of search; a null or empty text or search, or a null
     * replacement, gives text unchanged.
     */
    public static String replace(String text, String search, String replacement){
        if (isEmpty(text) || isEmpty(search) || replacement == null) {
            return text;
        }
        return text.replace(search, replacement);
    }

    /**
     * The text after the first separator; "" when the separator is null or not found.
     */
    public static String substringAfter(String str, String separator){
        if (isEmpty(str)) {
            return str;
        }
        if (separator == null) {
            return "";
        }
        int pos = str.indexOf(separator);
        return pos < 0 ? "" : str.substring(pos + separator.length());
    }

    /**
     * The text before the first separator; the whole text when the separator is null or not
     * found, "" when it is empty.
     */
    public static String substringBefore(String str, String separator){
        if (isEmpty(str) || separator == null) {
            return str;
        }
        int pos = str.indexOf(separator);
        return pos < 0 ? str : str.substring(0, pos);
    }
}
