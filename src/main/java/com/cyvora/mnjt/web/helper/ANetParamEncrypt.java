/*
 * Int codes for how network parameters are encrypted (none, Java or PHP), with an @IntDef so lint
 * checks ints annotated with it.
 */
package com.cyvora.mnjt.web.helper;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ANetParamEncrypt {

    public static final int NONE = -1;

    public static final int JAVA = 1;

    public static final int PHP = 2;

    @IntDef({NONE, JAVA, PHP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface type {

    }
}
