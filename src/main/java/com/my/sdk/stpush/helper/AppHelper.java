/*
 * Static helpers for the push SDK. They turn JSON arrays into lists and read URL query parameters.
 * They check the current process, running services, notification settings and installed packages.
 * They also move an extras Bundle in and out of intents under one shared key. startPushService
 * ties several together: it may set the PushSettings context, starts STPushService with the bundle
 * through putBundleIntoIntent, then asks LifecycleRegistrar to register in the main process only.
 * Many helpers return an empty result, null or false on empty input or errors instead of throwing.
 */
package com.my.sdk.stpush.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import androidx.core.app.NotificationManagerCompat;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.business.STPushService;
import com.my.sdk.stpush.common.inner.PushSettings;
import com.my.sdk.stpush.core.LifecycleRegistrar;
import com.my.sdk.stpush.support.utils.ManifestUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;

import org.json.JSONArray;

import app.sdk.config.SdkEnvironment;
import app.sdk.lib.base.util.ValueUtils;
import app.sdk.util.Tools;
import com.gx.easttv.core.common.utils.text.NumberParser;
import com.gx.easttv.core.common.utils.text.StringUtils2;

/**
 * app工具类
 */
public class AppHelper {


    /**
     * jsonArray转ArrayList<Object>，会忽略为空的元素
     *
     * @param jsonArray
     * @return
     */
    public static ArrayList jsonArrayToList(JSONArray jsonArray) {
        // Always returns a list, empty for a null or zero-length array, so callers need no null
        // check.
        ArrayList list = new ArrayList();
        if (ValueUtils.isEmpty(jsonArray) || jsonArray.length() <= 0) {
            return list;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            // opt does not throw, and elements that ValueUtils.isEmpty reports are skipped, so
            // positions in the result may not match the array.
            Object oj = jsonArray.opt(i);
            if (ValueUtils.isEmpty(oj)) {
                continue;
            }
            list.add(oj);
        }

        return list;
    }

    /**
     * jsonArray转ArrayList<String>，会忽略为空的元素
     *
     * @param jsonArray
     * @return
     */
    public static ArrayList<String> jsonArrayToStringList(JSONArray jsonArray) {
        ArrayList<String> list = new ArrayList<String>();
        if (ValueUtils.isEmpty(jsonArray) || jsonArray.length() <= 0) {
            return list;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            // Unlike jsonArrayToList, each element is turned into text with optString, so numbers
            // and objects are kept as strings; those for which ValueUtils.trimToEmpty returns true
            // are dropped.
            String oj = jsonArray.optString(i);
            if (ValueUtils.trimToEmpty(oj)) {
                continue;
            }
            list.add(oj);
        }

        return list;
    }

    /**
     * 是否为http类型url
     *
     * @param url
     * @return
     */
    public static boolean isHttpUrl(String url) {
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url))
            return true;


        return false;
    }


    /**
     * 是否在主进程中
     *
     * @param context
     * @return
     */
    public static boolean isMainProcess(Context context) {
        if (ValueUtils.isEmpty(context)) {
            return false;
        }

        // The current process is found by pid among the running processes, and it counts as main
        // when its process name equals the package name, the name Android gives the default
        // process.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = null;
        try {
            runningProcesses = mActivityManager.getRunningAppProcesses();
        } catch (Exception e) {
            // Any failure or a missing entry returns false, so callers treat an unknown process as
            // not the main one.
            return false;
        }

        if (ValueUtils.isEmpty(runningProcesses)) {
            return false;
        }


        for (ActivityManager.RunningAppProcessInfo appProcess : runningProcesses) {
            if (ValueUtils.isEmpty(appProcess)) {
                continue;
            }
            if (appProcess.pid == pid) {
                return context.getApplicationInfo().packageName.equals(appProcess.processName);
            }
        }
        return false;
    }

    /**
     * 是否不完整的推送配置
     *
     * @param context
     * @return
     */
    public static boolean isPushConfigMissing(Context context) {
        if (ValueUtils.isEmpty(context)) {
            return true;
        }

        // Either meta-data value being blank on its own is enough to report the config as missing.
        if (ValueUtils.trimToEmptyNull(ManifestUtils.getMetaData(context, "STPUSH_APP_KEY"))
                || ValueUtils.trimToEmptyNull(ManifestUtils.getMetaData(context, "STPUSH_APP_SECRET"))) {
            return true;
        }

        return false;
    }

    public static boolean areNotificationsEnabled(Context context) {
        if (ValueUtils.isEmpty(context)) {
            // With no context the check cannot run, so notifications are assumed enabled.
            return true;
        }

        // O及以上通过通知重要性判断，0表示不显示通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return NotificationManagerCompat.from(context.getApplicationContext()).getImportance() != 0;
        }
        return NotificationManagerCompat.from(context.getApplicationContext()).areNotificationsEnabled();
    }


    /**
     * 推送服务是否已经运行
     *
     * @param context
     * @return
     */
    public static boolean isPushServiceRunning(Context context) {
        return isServiceRunning(STPushService.class.getName(), context);
    }


    private static boolean isScreenOn(Context context) {
        try {
            PowerManager pm = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
            if (ValueUtils.isEmpty(pm)) {
                return false;
            }
            // isScreenOn is looked up by reflection, and any failure, including a missing method,
            // yields false.
            Method method = pm.getClass().getMethod("isScreenOn");

            if (ValueUtils.isEmpty(method)) {
                return false;
            }

            return ((Boolean) method.invoke(pm)).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 获取下载路径
     *
     * @param context
     * @return
     */
    public static String getDownloadDirectory(Context context) {
        // Builds the public Downloads path plus the SDK file dir, adding a separator only when the
        // path lacks one.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (ValueUtils.isEmpty(file)) {
            return null;
        }
        String path = file.getPath();
        if (!StringUtils2.endsWith(path, File.separator)) {
            path = path + File.separator;
        }
        String downloadDir = path + SdkEnvironment.getInstance().getFileDir(context);

        // Creating the directory is best effort: errors and a failed mkdirs are ignored and the
        // path is returned anyway.
        try {
            if (!ValueUtils.trimToEmptyNull(downloadDir)) {
                File downloadFile = new File(downloadDir);
                if (!ValueUtils.isEmpty(downloadFile) && !downloadFile.exists()) {
                    downloadFile.mkdirs();
                }
            }
        } catch (Exception ex) {
        }

        return downloadDir;
    }

    /**
     * 生成指定长度的随机字符串
     *
     * @param length
     * @return
     */
    public static String randomString(int length) {
        Random random = new Random();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            // nextInt(62) gives 0 to 61, one index per character of the 62-character alphabet; a
            // length of zero or less returns an empty string.
            int number = random.nextInt(62);
            stringBuffer.append(str.charAt(number));
        }
        return stringBuffer.toString();
    }

    /**
     * 版本转换成整数，比如：1.2.12 转换成 010212
     *
     * @param version
     * @return
     */
    public static String versionToCode(String version) {
        if (ValueUtils.isEmpty(version)) {
            return "";
        }

        String code = "";
        String[] array = StringUtils2.split(version, ".");
        for (String s : array) {
            // Each dot-separated part is zero-padded to at least two digits, so "1.2.12" gives
            // "01"+"02"+"12" = "010212", while a part above 99 keeps all its digits, so "1.100"
            // gives "01100".
            code = code + String.format("%1$02d", NumberParser.toInt(s, 0));
        }
        return code;
    }

    /**
     * 获取url中参数
     *
     * @param url
     * @return
     */
    public static LinkedHashMap<String, String> getUrlParams(String url) {
        // Entries follow query order; a repeated key keeps its first position but takes the last
        // value, as LinkedHashMap.put does.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        try {
            // A malformed URL throws here before any pair is read, so the map comes back empty.
            URL mUrl = new URL(url);
            String query = mUrl.getQuery();
            if (StringUtils2.isEmpty(StringUtils2.trimToEmpty(query))) {
                return params;
            }

            String[] paramArray = StringUtils2.split(query, "&");
            if (ValueUtils.isEmpty(paramArray)) {
                return params;
            }

            for (int i = 0; i < paramArray.length; i++) {
                String param = paramArray[i];
                if (StringUtils2.isEmpty(StringUtils2.trimToEmpty(param))) {
                    continue;
                }
                // Keys and values are not URL-decoded. The value is all after the first "=", so
                // "c=x=y" maps c to "x=y"; a pair with no value, such as "b", maps to null.
                String[] keyValueParam = StringUtils2.split(param, "=");
                if (ValueUtils.isEmpty(keyValueParam)) {
                    continue;
                }

                // eq > 0 rules out a leading "=" and the upper bound rules out a trailing one, so
                // "a=" maps a to null.
                int eq = param.indexOf('=');
                if (eq > 0 && eq < param.length() - 1) {
                    params.put(param.substring(0, eq), param.substring(eq + 1));
                } else {
                    params.put(keyValueParam[0], null);
                }
            }

        } catch (Exception e) {

        }

        return params;
    }


    /**
     * 获取推送数据Bundle
     *
     * @param intent 如果intent中包含了"st_payload"字段的话，会自动添加到Bundle中
     * @return
     */
    public static Bundle getPayloadBundle(Intent intent) {
        if (ValueUtils.isEmpty(intent)) {
            return null;
        }

        // Uses the same key as putBundleIntoIntent and getBundleFromIntent.
        Bundle payloadBundle = intent.getBundleExtra("com_my_sdk_stpush_bundle_extra");
        String payload = intent.getStringExtra("st_payload");

        // A non-blank st_payload is copied into the bundle, creating one if the intent had none;
        // the result is null when there is no bundle and no payload is added.
        if (!ValueUtils.trimToEmptyNull(payload)) {
            if (ValueUtils.isEmpty(payloadBundle)) {
                payloadBundle = new Bundle();
            }
            payloadBundle.putString("st_payload", payload);
        }
        return payloadBundle;
    }

    /**
     * 是否判断第三方包是否安装
     *
     * @param packageName
     * @return
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (StringUtils2.isEmpty(packageName)) {
            return false;
        }

        // The scan is a linear search over all installed packages by exact package name.
        List<PackageInfo> installed = context.getPackageManager().getInstalledPackages(0);
        if (installed != null) {
            for (int i = 0; i < installed.size(); i++) {
                if (StringUtils2.equals(installed.get(i).packageName, packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 地址去除第一个出现的行政区划字样（省、市、自治区等）
     *
     * @param addLine
     * @return
     */
    public static String stripRegionSuffix(String addLine) {
        // Empty or null input returns an empty string, not null.
        if (TextUtils.isEmpty(addLine)) return "";

        // 正则：匹配省、市、自治州等行政区划字样
        String regex = "\u7701|\u5e02|\u81ea\u6cbb\u5dde|\u81ea\u6cbb\u533a|\u5730\u533a|\u6797\u533a|\u81ea\u6cbb|\u7279\u522b\u884c\u653f\u533a|\u65b0\u533a";
        Matcher matcher = java.util.regex.Pattern.compile(regex).matcher(addLine);

        // Only the leftmost match is removed, and input with no match comes back unchanged.
        if (matcher.find()) {
            // 删除第一个匹配项
            return matcher.replaceFirst("");
        }
        return addLine;
    }

    /**
     * 获取APP名称
     *
     * @return
     */
    public static synchronized String getAppLabel(Context context) {
        String name = null;
        try {
            // If the label is a literal string rather than a resource, labelRes is 0 and the label
            // is loaded as it stands.
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            if (labelRes == 0) return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            name = context.getResources().getString(labelRes);
        } catch (Exception e) {
            // On any failure the name stays null and null is returned.
            e.printStackTrace();
        }
        return name;
    }

    /**
     * 判断View是否显示出来了
     *
     * @param view
     * @return
     */
    private static boolean isViewVisible(View view) {

        if (ValueUtils.isEmpty(view)) {
            return false;
        }

        // isShown is true only while the view and all its ancestors are visible and attached.
        return view.isShown();
    }

    /**
     * 获取对象hash值
     *
     * @param object
     * @return
     */
    public static String objectHashString(Object object) {
        if (ValueUtils.isEmpty(object)) {
            return null;
        }
        // The decimal hashCode can repeat for different objects; null comes back when
        // ValueUtils.isEmpty reports the object.
        return object.hashCode() + "";
    }

    /**
     * 生成id
     *
     * @param context
     * @param values
     * @return
     */
    public static String generateId(Context context, String... values) {
        if (ValueUtils.isEmpty(context)) {
            return "";
        }

        StringBuilder idBuilder = new StringBuilder();

        if (!ValueUtils.isEmpty(values)) {
            for (String value : values) {
                // StringBuilder.append writes a null element as the text "null".
                idBuilder.append(value);
            }
        }

        // A random UUID and 50 random characters are mixed in before Tools.digest, so equal values
        // still give a different id on each call.
        return Tools.digest(idBuilder.toString() + UUID.randomUUID().toString() + randomString(50));
    }

    /**
     * 从intent中取出bundle
     *
     * @param intent
     * @return
     */
    public static Bundle getBundleFromIntent(Intent intent) {
        if (ValueUtils.isEmpty(intent)) {
            return null;
        }

        // Null when the intent is empty or carries no bundle under the shared key.
        return intent.getBundleExtra("com_my_sdk_stpush_bundle_extra");
    }

    /**
     * 将bundle放入intent
     *
     * @param intent
     * @param bundle
     */
    public static void putBundleIntoIntent(Intent intent, Bundle bundle) {
        // Nothing is written when either argument is empty.
        if (ValueUtils.isEmpty(intent) || ValueUtils.isEmpty(bundle)) {
            return;
        }
        intent.putExtra("com_my_sdk_stpush_bundle_extra", bundle);
    }

    /**
     * 判断service是否运行
     *
     * @param className
     * @param context
     * @return
     */
    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager serviceManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (serviceManager == null) {
            return false;
        }

        try {
            // Integer.MAX_VALUE asks for every running service, and matching is by exact class
            // name.
            List<ActivityManager.RunningServiceInfo> runningServices = serviceManager.getRunningServices(Integer.MAX_VALUE);
            if (runningServices == null || runningServices.isEmpty()) {
                return false;
            }

            for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
                if (className.equals(serviceInfo.service.getClassName())) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            // A SecurityException is printed and reported as not running; other exceptions pass to
            // the caller.
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 启动service进行推送
     *
     * @param context
     * @param bundle
     */
    public static void startPushService(Context context, Bundle bundle) {
        if (ValueUtils.isEmpty(context)) {
            return;
        }

        try {
            //如果appContext为null且在主进程中，则设置applicationContext为上下文对象
            PushSettings mSettings = PushSettings.getInstance();
            // The PushSettings context is filled only when it is unset and only from the main
            // process, so other processes never supply it here.
            if (ValueUtils.isEmpty(mSettings.getContext())) {

                if (AppHelper.isMainProcess(context)) {
                    mSettings.setContext(context.getApplicationContext());
                }
            }

            Intent startSdkIntent = new Intent(context.getApplicationContext(), STPushService.class);
            AppHelper.putBundleIntoIntent(startSdkIntent, bundle);

            // startService runs before lifecycle registration; any Throwable from either, such as
            // a refused background start, is logged and swallowed.
            context.getApplicationContext().startService(startSdkIntent);

            //注册activity生命周期
            LifecycleRegistrar.getInstance().register(context, true);

        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * 获取app图标bitmap对象
     *
     * @param context
     * @return
     */
    public static synchronized Bitmap getAppIconBitmap(Context context) {
        // static synchronized, so it shares the AppHelper class lock with getAppLabel.
        PackageManager	pm = context.getApplicationContext().getPackageManager();
        ApplicationInfo	ai = null;
        Drawable appIcon;
        Bitmap appIconBitmap;

        try {
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch( final android.content.pm.PackageManager.NameNotFoundException e ) {
        }

        appIcon = pm.getApplicationIcon(ai);
        // A BitmapDrawable's own bitmap is returned directly, and other drawables are drawn onto a
        // new ARGB_8888 bitmap.
        if (appIcon instanceof BitmapDrawable) {
            appIconBitmap = ((BitmapDrawable)appIcon).getBitmap();
        } else {
            // Math.max(1, ...) covers drawables with no intrinsic size, which report -1, giving a
            // 1x1 bitmap instead of an invalid size.
            appIconBitmap = Bitmap.createBitmap(Math.max(1, appIcon.getIntrinsicWidth()),
                    Math.max(1, appIcon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(appIconBitmap);
            appIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            appIcon.draw(canvas);
        }

        return appIconBitmap;
    }
}
