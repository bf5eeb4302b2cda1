/*
 * Listener that gets a typed response on success, or an error code and a message on failure.
 */
package com.cyvora.mnjt.web.net;

public interface RequestDataListener<T> {

    //回调参数为泛型
    void onSuccess(T response);

    void onFailure(String errorCode, String msg);

}
