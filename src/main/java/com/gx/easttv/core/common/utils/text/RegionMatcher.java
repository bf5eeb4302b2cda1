package com.gx.easttv.core.common.utils.text;

/**
 * Compares a region of one character sequence against a region of another, either exactly or
 * ignoring case.
 */
public class RegionMatcher {
    static boolean regionMatches(CharSequence cs, boolean ignoreCase, int thisStart,
                                        CharSequence substring, int start, int length) {
        // Two Strings go to String.regionMatches, which returns false for out-of-range offsets
        // instead of throwing.
        if (cs instanceof String && substring instanceof String) {
            return ((String) cs).regionMatches(ignoreCase, thisStart, (String) substring, start,
                    length);
        }
        int index1 = thisStart;
        int index2 = start;
        int tmpLen = length;

        // Any other CharSequence has no bounds check here, so the caller must keep both ranges
        // inside their sequences or charAt throws. A length of zero or less matches at once.
        while (tmpLen-- > 0) {
            char c1 = cs.charAt(index1++);
            char c2 = substring.charAt(index2++);

            if (c1 == c2) {
                continue;
            }

            if (ignoreCase) {
                // If characters don't match but case may be ignored,
                // try converting both characters to uppercase.
                // If the results match, then the comparison scan should
                // continue.
                char u1 = Character.toUpperCase(c1);
                char u2 = Character.toUpperCase(c2);
                if (u1 == u2) {
                    continue;
                }
                // Otherwise compare the lowercase forms as a last check.
                if (Character.toLowerCase(c1) == Character.toLowerCase(c2)) {
                    continue;
                }
            }
            return false;
        }
        return true;
    }
}
