/*
 * Raw outcome of a request: the response text, or a failure message.
 */
package com.cyvora.mnjt.biztool.http;

public interface RequestCallback {
    void onSuccess(String content);
    void onFailure(String msg);
}
