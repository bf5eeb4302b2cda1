package com.my.sdk.stpush.common.inner;

/**
 * Source codes that belong to no vendor platform.
 */
public final class CommonCode {

    private CommonCode() {
    }

    public static boolean isCommonCode(int code) {
        return ThirdPushLoader.isCommonCode(code);
    }
}
