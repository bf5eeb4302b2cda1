package com.gx.easttv.core.common.utils.log.api;

/**
 * 日志输出
 */
public interface LogPrinter {

    /**
     * 输出 debug 级别的日志
     * @param object 日志内容
     */
    void printDebug(Object object);

    /**
     * 输出 error 级别的日志
     * @param object 日志内容
     */
    void printError(Object object);
}
