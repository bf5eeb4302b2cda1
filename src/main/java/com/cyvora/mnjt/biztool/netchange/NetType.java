/*
 * Connection kinds from NetworkUtils.getNetType, which reports WIFI ahead of MOBILE.
 */
package com.cyvora.mnjt.biztool.netchange;

public interface NetType {

    int NONE = 0;
    int MOBILE = 1;
    int WIFI = 2;
}
