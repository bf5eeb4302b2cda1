/*
 * Orders two objects as strings by String.compareTo. compare casts both, so a non-String throws
 * ClassCastException and null throws NullPointerException.
 */
package com.my.sdk.stpush.common.base;

import java.util.Comparator;

final class StringComparator implements Comparator {
    public int compareStrings(String string1, String string2) {
        return string1.compareTo(string2);
    }

    @Override
    public int compare(Object object1, Object object2) {
        String string1 = (String) object1;
        String string2 = (String) object2;
        return compareStrings(string1, string2);
    }


}
