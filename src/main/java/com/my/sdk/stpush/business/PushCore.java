package com.my.sdk.stpush.business;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The work behind STPushService.
 */
public interface PushCore {
    boolean start(Context context, Intent intent);

    int onServiceStartCommand(Context context, Intent intent, int flags, int startId);

    IBinder onServiceBind(Context context, Intent intent);

    void onServiceDestroy();
}
