/*
 * Single-method callback that receives an Exception for handling elsewhere.
 */
package com.cyvora.mnjt.web.system_download;

public interface ExceptionHandler {
    void onException(Exception e);
}
