/*
 * Installs a downloaded APK and inspects the system downloads provider. install validates its
 * inputs and turns the file into a Uri. From Android N onward that is a FileProvider content Uri,
 * and before N a file Uri. launchInstall then fires an ACTION_VIEW intent with the package-archive
 * MIME type. The other helpers open the downloads provider's app-details settings page when
 * something can handle that intent, and report whether that provider is enabled.
 */
package com.my.sdk.stpush.business.notice.download;

import sdk.base.common.lang.util.FileUtils;
import app.sdk.lib.base.util.ValueUtils;
import androidx.core.content.FileProvider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.io.File;

public class ApkInstaller {

    /**
     * @param context
     * @param apkUri  apk文件地址
     * @description 安装apk文件
     */
    public static void install(Context context, File apkUri) {
        // A null context or an invalid file returns quietly, so nothing is launched and the caller
        // gets no error.
        if (ValueUtils.isEmpty(context) || !FileUtils.isValidFile(apkUri)) {
            return;
        }

        Uri uri = getApkUri(context, apkUri);
        if (ValueUtils.isEmpty(uri)) {
            return;
        }

        launchInstall(context, uri);
    }

    private static Uri getApkUri(Context context, File apkFile) {
        if (ValueUtils.isEmpty(context) || !FileUtils.isValidFile(apkFile)) {
            return null;
        }

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the host app's package name plus ".file.path.share". FileProvider
            // needs a provider with that exact authority declared in the manifest.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".file.path.share", apkFile);
        } else {
            // Before Android N a plain file Uri is handed straight to the installer.
            uri = Uri.fromFile(apkFile);
        }

        return uri;
    }

    public static void launchInstall(Context context, Uri apkUri) {
        if (ValueUtils.isEmpty(context) || ValueUtils.isEmpty(apkUri)) {
            return;
        }

        try {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // NEW_TASK is required because the context may be a receiver or application context
            // rather than an Activity.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Content Uris need an explicit read grant, or the installer cannot open the file.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            context.startActivity(install);
        } catch (Exception e) {
            // Launch failures, such as no activity handling the intent, are printed and swallowed,
            // so callers never see them.
            e.printStackTrace();
        }
    }

    public static void openDownloadSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
        // Starting only when an activity resolves avoids ActivityNotFoundException on devices
        // without that settings page.
        if (ApkInstaller.canResolve(context, intent)) {
            context.startActivity(intent);
        }
    }

    public static boolean canResolve(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * @param context
     * @return isEnable
     * @description 判断执行下载管理的app是否可用
     */
    public static boolean isDownloadManagerEnabled(Context context) {
        int state = 0;
        try {
            // If the lookup throws, for example because the package does not exist, the result is
            // false.
            state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The three disabled states return false. Enabled, default and any other value return
        // true.
        switch (state) {
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED:
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER:
                return false;
            default:
                return true;
        }
    }
}
