/*
 * A short-lived Activity that takes the FCM payload from its launch intent's "c" extra and passes
 * it to ThirdMsgManager.addNotifyPenetrateMsg, which starts the push service with that payload. It
 * finishes itself in onResume, so it leaves no lasting screen.
 */
package com.my.sdk.stpush.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.my.sdk.core_framework.log.LogUtils;

public class FcmActionActivity extends Activity {

    public static final String TAG = "STLOG_THIRD_PUSH_FCM " + FcmActionActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        LogUtils.e(TAG + "onCreate: intent = " + intent);
        if (intent != null) {
            try {
                String messageBody = intent.getStringExtra("c");
                LogUtils.e(TAG + ": messageBody = " + messageBody);
                // A missing or empty extra ends onCreate early, and the activity still closes in
                // onResume.
                if (TextUtils.isEmpty(messageBody)) return;
                ThirdMsgManager.getInstance().addNotifyPenetrateMsg(getApplicationContext(), SupportPushConstants
                        .THIRD_PLATFORM_FCM, messageBody);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG + "onResume: ");
        finish();
    }

    @Override
    protected void onDestroy() {
        LogUtils.e(TAG + "onDestroy: ");
        super.onDestroy();
    }
}
