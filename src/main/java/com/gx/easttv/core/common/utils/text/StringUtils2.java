package com.gx.easttv.core.common.utils.text;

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
        return RegionMatcher.regionMatches2(cs1,false,0,cs2,0, count);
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

        return RegionMatcher.regionMatches2(cs1,true,0,cs2,0,one);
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
        // This length check keeps regionMatches2 from reading past the end of text.
        if (prefix.length() > text.length()) {
            return false;
        }
        return RegionMatcher.regionMatches2(text, ignoreCase, 0, prefix, 0,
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
        return RegionMatcher.regionMatches2(text, ignoreCase, strOffset, suffix, 0,
                suffix.length());
    }
}
