package com.cyvora.mnjt.web.system_download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * The system download service and the package installer.
 */
public class SystemFileDownloadUtils {

    private static final String DOWNLOAD_PROVIDER = "com.android.providers.downloads";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * False only when the system download service is turned off.
     */
    public static boolean checkDownloadState(Context context) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_PROVIDER);
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (Exception e) {
            // Unknown package: leave it to the DownloadManager itself.
            report(e);
            return true;
        }
    }

    /**
     * Opens the settings page of the system download service, where it can be turned on.
     */
    public static void showDownloadSetting(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + DOWNLOAD_PROVIDER));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            report(e);
        }
    }

    /**
     * Hands a downloaded APK to the package installer.
     */
    public static void startInstall(Context context, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, APK_MIME_TYPE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            report(e);
        }
    }

    private static void report(Exception e) {
        ExceptionHandler handler = ExceptionHandlerHelper.getInstance();
        if (handler != null) {
            handler.onException(e);
        } else {
            e.printStackTrace();
        }
    }
}
