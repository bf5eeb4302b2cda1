/*
 * Callback interface that receives a single string result through onResult.
 */
package com.my.sdk.stpush.business.callback;

public interface StringCallback {
    /**
     * 处理结果
     * */
    void onResult(String result);
}
