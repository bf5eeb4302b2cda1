package com.cyvora.mnjt.business.code;

/**
 * Codes are strings, so compare them with equals rather than as numbers.
 */
public class LogCode {
    /** HTTPS 网络请求超时 */
    public final static String HTTPS_TIMEOUT = "9000"; // https网络请求超时
}
