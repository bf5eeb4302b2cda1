package com.gx.easttv.core.common.utils;

import app.sdk.lib.base.util.ValueUtils;

/**
 * 对象判空
 */
public final class ObjectUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * True for null, and for a CharSequence, Collection, Map or array with nothing in it. Any other
     * object (a Bundle, a View, ...) counts as not empty.
     */
    public static boolean isEmpty(Object object) {
        return ValueUtils.isEmpty(object);
    }

    /**
     * True for null, "" and text of whitespace only.
     */
    public static boolean isBlank(CharSequence cs) {
        return ValueUtils.trimToEmptyNull(cs == null ? null : cs.toString());
    }
}
