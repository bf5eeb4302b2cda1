package com.my.sdk.stpush.business.callback;

/**
 * Callback that delivers one key and its JSON string value per call.
 */
public interface PairCallback {
    /**
     * 键值对回调
     * @param key 键
     * @param paramJson 值
     * */
    void onPair(String key, String paramJson);
}
