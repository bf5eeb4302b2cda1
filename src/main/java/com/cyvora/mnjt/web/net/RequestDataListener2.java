/*
 * Listener like RequestDataListener, except that success also passes a second server-data object.
 */
package com.cyvora.mnjt.web.net;

public interface RequestDataListener2<DataType, ServerDataType> {

    //回调参数为泛型
    void onSuccess(DataType response, ServerDataType serverData);

    void onFailure(String errorCode, String msg);

}
