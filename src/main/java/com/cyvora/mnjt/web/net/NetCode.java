/*
 * String error codes; NET_ERROR is what BaseRequestCallback reports when the transport fails.
 */
package com.cyvora.mnjt.web.net;

public class NetCode {

    //网络错误 码
    public static final String NET_ERROR = "-1";
    public static final String ERR_CODE_TS = "-3";
    public static final String ERR_CODE_TOKEN = "107";

}
