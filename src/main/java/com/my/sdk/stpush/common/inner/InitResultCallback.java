package com.my.sdk.stpush.common.inner;

import android.content.Context;

import com.my.sdk.stpush.common.inner.config.PushConfigRegister;
import com.my.sdk.stpush.helper.AppSettings;
import com.my.sdk.stpush.socket.PushSocketManager;

import org.json.JSONObject;

/**
 * On success stores serialNumber through setPushSwitchOn and starts or stops the long connection
 * by it (the config replayed while the command waited met the old switch); onFailure does nothing,
 * so the stored setting stays as it was.
 */
class InitResultCallback implements PushCommandHandler.ResultCallback<JSONObject, String> {

    final PushCommandHandler owner;
    final Context context;
    final String serialNumber;

    InitResultCallback(PushCommandHandler owner, Context context, String serialNumber) {
        this.owner = owner;
        this.context = context;
        this.serialNumber = serialNumber;
    }

    @Override
    public void onSuccess(JSONObject result, String extra) {
        AppSettings.setPushSwitchOn(context, serialNumber);
        PushSocketManager.getInstance().start(context, PushConfigRegister.getInstance().getConfig());
    }

    @Override
    public void onFailure(int errorCode, String errorMessage, String extra) {

    }
}
