/*
 * Error code strings; onFailure hands NET_ERROR to error() for transport failures.
 */
package com.cyvora.mnjt.biztool.http;

public class NetCode {

    public static final String ERR_CODE_TOKEN = "107";
    public static final String NET_ERROR = "-1";
    public static final String ERR_CODE_TS = "-3";

}
