package com.my.sdk.stpush.open;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.my.sdk.stpush.helper.AppHelper;
import com.my.sdk.stpush.open.message.STCmdMessage;
import com.my.sdk.stpush.open.message.STNotificationMessage;
import com.my.sdk.stpush.open.message.STPenetrateMessage;

/**
 * The app's receiver of push results: reads the bundle the SDK sends and calls the callback its
 * code names.
 */
public abstract class STIntentService extends IntentService {

    public STIntentService() {
        super("STIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = AppHelper.getBundleFromIntent(intent);
        if (bundle == null) {
            return;
        }
        bundle.setClassLoader(getClassLoader());
        switch (bundle.getInt("com_my_sdk_stpush_stppi_action")) {
            case 10001:
                onReceiveMessageData(this, (STPenetrateMessage) bundle.getParcelable("stpkpi_transmit"));
                break;
            case 10002:
                onReceiveClientId(this, bundle.getString("stpkpi_client_id"));
                break;
            case 10010:
                onReceiveCommandResult(this, (STCmdMessage) bundle.getParcelable("stpkpi_cmd"));
                break;
            case 10011:
                onNotificationMessageArrived(this, (STNotificationMessage) bundle.getParcelable("stpkpi_notification_arrived"));
                break;
            case 10012:
                onNotificationMessageClicked(this, (STNotificationMessage) bundle.getParcelable("stpkpi_notification_clicked"));
                break;
            default:
                break;
        }
    }

    public abstract void onReceiveClientId(Context context, String cid);

    public abstract void onReceiveMessageData(Context context, STPenetrateMessage message);

    public abstract void onReceiveCommandResult(Context context, STCmdMessage message);

    public abstract void onNotificationMessageArrived(Context context, STNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, STNotificationMessage message);
}
