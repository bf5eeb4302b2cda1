/*
 * Holds one process-wide ExceptionHandler, which init sets and getInstance reads back.
 */
package com.cyvora.mnjt.web.system_download;

public class ExceptionHandlerHelper {
    private static ExceptionHandler instance;
    /**
     * Only the first call that finds no handler stored takes effect; later handlers are ignored,
     * and getInstance returns null until then.
     */
    public static void init(ExceptionHandler mInstance){
        if(instance == null){
            synchronized (ExceptionHandlerHelper.class){
                if(instance == null){
                    instance = mInstance;
                }
            }
        }
    }

    public static ExceptionHandler getInstance() {
        return instance;
    }
}
