package com.my.sdk.stpush.business.report2;

import android.content.Context;

import java.util.Map;

/**
 * A statistics report; each reporter overrides the hook it sends with.
 */
public abstract class BaseReporter {

    public void sendWithParams(Context context, Map<String, String> params, String lastVersion, String currentVersion) {
        reportWithParams(context, params, lastVersion, currentVersion);
    }

    protected void reportWithParams(Context context, Map<String, String> params, String lastVersion, String currentVersion) {
    }

    protected void reportWithExtra(Context context, String appKey, String onlineTime) {
    }
}
