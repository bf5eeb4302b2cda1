/*
 * Handles the register response. The body is decoded with ResponseDecoder and parsed as JSON, and
 * the stored "register" flag is set only when status is "1". Any other status leaves the flag
 * unchanged. Decoding or parsing failures are logged, and onError ignores transport errors.
 */
package com.my.sdk.stpush.business.report2;

import android.content.Context;

import com.my.sdk.stpush.business.http.ResultCallback;
import com.my.sdk.stpush.business.statistical.storage.Storage;
import com.my.sdk.stpush.business.statics.statistical.utils.Logger;
import com.my.sdk.stpush.business.statics.statistical.utils.ResponseDecoder;

import org.json.JSONObject;

/**
 * 注册请求回调
 */
class RegisterResponseHandler implements ResultCallback<String> {

    final ChannelReporter parent;
    final Context context;

    RegisterResponseHandler(ChannelReporter parent, Context context) {
        this.parent = parent;
        this.context = context;
    }

    @Override
    public void onResult(String data) {
        try {
            JSONObject model = new JSONObject(ResponseDecoder.decode(data));
            // optString turns a numeric status 1 into "1" as well, so both a string and a number
            // match.
            if ("1".equals(model.optString("status"))) {
                //注册成功，标注发送结果
                Storage.putBoolean(context, "register", true);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public void onError(int code, String data) {
    }
}
