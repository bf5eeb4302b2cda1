package com.cyvora.zydnt.callback;

import com.google.gson.JsonObject;

/**
 * Result of a form post made through RxNoHttpManager.
 */
public interface CallBackListener {

    void onSuccess(JsonObject result);

    void onFailed(String msg);
}
