/*
 * Handles the server reply to the push-switch request from ThirdTokenRegister.reportToken. On a
 * true result it saves the register's current third-party token to app settings. Any other result
 * leaves the saved token unchanged.
 */
package com.my.sdk.stpush.common.inner.config;

import android.content.Context;

import com.my.sdk.core.http.callback.base.StringPairCallback;
import com.my.sdk.core.http.call.CallResult;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.helper.AppSettings;

class TokenRefreshCallback extends StringPairCallback<String, Boolean> {

    final ThirdTokenRegister tokenRegister;
    final Context context;

    TokenRefreshCallback(ThirdTokenRegister tokenRegister, Context context) {
        this.tokenRegister = tokenRegister;
        this.context = context;
    }

    @Override
    public void onSuccess(Boolean refreshTokenResult, String content, CallResult<String, Exception> e) {
        LogUtils.e("STLOG_StPushThirdTokenRegister refreshTokenResult>>" + refreshTokenResult);
        if (refreshTokenResult) {
            // thirdToken is read when the reply arrives, not when the request was sent, so a token
            // changed in between is the one saved.
            AppSettings.setThirdPushToken(context, tokenRegister.thirdToken);
        }
    }
}
