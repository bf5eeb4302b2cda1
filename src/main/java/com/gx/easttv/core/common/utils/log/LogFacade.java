package com.gx.easttv.core.common.utils.log;

import com.gx.easttv.core.common.utils.ObjectUtils;
import com.gx.easttv.core.common.utils.log.api.LogPrinter;

/**
 * 日志输出入口
 *
 */
public final class LogFacade {

    private static LogPrinter printer ;

    /**
     * 输出 debug 级别的日志
     * @param object 内容
     */
    public static void logDebug(Object object){
        // Until printer is set, all logging is silently dropped.
        if(ObjectUtils.isNull(printer)){
            return;
        }

        printer.printDebug(object);
    }

    /**
     * 输出 error 级别的日志
     * @param object 内容
     */
    public static void logError(Object object){
        if(ObjectUtils.isNull(printer)){
            return;
        }

        printer.printError(object);
    }
}
