/*
 * Broadcast receiver that returns at once for an empty context and takes no further action on any
 * broadcast.
 */
package com.my.sdk.stpush.business;

import app.sdk.lib.base.util.ValueUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class STPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ValueUtils.isEmpty(context)) {
            return;
        }
    }

}
