/*
 * Hands a push bundle on to the push service or opens STPushActivity with it. Both methods do
 * nothing when the context or bundle is empty. The launch path starts an explicit activity inside
 * the app's own package.
 */
package com.my.sdk.stpush.business.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.sdk.lib.base.util.ValueUtils;

import com.my.sdk.stpush.helper.AppHelper;
import com.my.sdk.stpush.business.STPushActivity;

/**
 * Dispatches push bundles and starts STPushActivity with them.
 */
final class BundleActivityLauncher {
    /**
     * 分发bundle
     */
    public static void dispatchBundle(Context context, Bundle bundle) {
        if (ValueUtils.isEmpty(context) || ValueUtils.isEmpty(bundle)) {
            return;
        }
        // The action entry is removed before the bundle goes to MessageSender.startPushService, so
        // the service receives the bundle without it.
        bundle.remove("com_my_sdk_stpush_stp_action");
        MessageSender.startPushService(context, bundle);
    }

    /**
     * 拉起activity
     */
    public static void launchActivityWithBundle(Context context, Bundle bundle) {
        if (ValueUtils.isEmpty(context) || ValueUtils.isEmpty(bundle)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(),
                STPushActivity.class.getName());
        AppHelper.putBundleIntoIntent(intent, bundle);
        // NEW_TASK is required because the start goes through the application context, which is
        // not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

}
