package com.my.sdk.stpush.common.inner;

import android.content.Context;

import com.my.sdk.stpush.helper.AppSettings;

import org.json.JSONObject;

/**
 * On success stores serialNumber through setPushSwitchOn; onFailure does nothing, so the stored
 * setting stays as it was.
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
    }

    @Override
    public void onFailure(int errorCode, String errorMessage, String extra) {

    }
}
