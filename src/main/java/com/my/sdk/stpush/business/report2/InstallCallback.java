package com.my.sdk.stpush.business.report2;

import android.content.Context;

import com.my.sdk.stpush.business.http.ResultCallback;
import com.my.sdk.stpush.business.statistical.storage.Storage;

/**
 * The install report's answer: once sent, the current version is kept as the last one and no
 * postback is wanted any more; either way the next report may run.
 */
class InstallCallback implements ResultCallback<String> {
    final InstallReporter reporter;
    final Context context;
    final String currentVersion;
    final String lastVersion;

    InstallCallback(InstallReporter reporter, Context context, String currentVersion, String lastVersion) {
        this.reporter = reporter;
        this.context = context;
        this.currentVersion = currentVersion;
        this.lastVersion = lastVersion;
    }

    @Override
    public void onResult(String data) {
        Storage.putString(context, "last_version", currentVersion);
        Storage.putBoolean(context, "need_postback", false);
        InstallReporter.sending = false;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        InstallReporter.sending = false;
    }
}
