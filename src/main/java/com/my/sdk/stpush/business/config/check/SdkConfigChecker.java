/*
 * Decides whether the SDK should stop by returning true. It returns true when the user has opted
 * out, or when the runtime package or class name of ModelConfig no longer matches the constants it
 * carries. Otherwise the answer comes from PluginScanner.isUpToDate, using the protocol directory
 * and package name fields.
 */
package com.my.sdk.stpush.business.config.check;

import android.content.Context;
import android.util.Log;

import com.my.sdk.stpush.business.device.DeviceIdentity;
import com.my.sdk.stpush.business.device.PluginScanner;
import com.my.sdk.stpush.business.statics.statistical.utils.CommonUtils;
import com.my.sdk.stpush.open.ModelConfig;

/**
 * 检查类
 */
public class SdkConfigChecker extends DeviceIdentity {

    /**
     * SDK 协议文件目录
     */
    private static String protocolDir = "com/my/sdk/protocol";
    /**
     * SDK包名
     */
    private static String packageName = "com.my.sdk.stpush";

    @Override
    public boolean check(Context context) {
        // 检查用户隐私
        boolean optedOut = CommonUtils.isOptedOut(context);
        // The opt-out check comes first, so an opted-out user gets true without the class-name or
        // plugin checks running.
        if (optedOut) {
            return true;
        }

        // SDK 来源检查，禁止第三方对SDK混淆和shrink
        String packaged = ModelConfig.class.getPackage().getName();
        if (!packaged.startsWith(ModelConfig.PACKAGE_NAME) || !ModelConfig.FULL_CLASS_NAME.equals(ModelConfig.class.getName())) {
            Log.e("STPush", ModelConfig.FULL_CLASS_NAME + " undefine 请勿再混淆瞬推sdk");
            return true;
        }
        // 请勿修改以下内容
        return PluginScanner.isUpToDate(context, protocolDir, packageName);
    }
}
