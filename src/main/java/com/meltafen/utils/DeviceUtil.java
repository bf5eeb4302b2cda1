/*
 * Gathers device and app identifiers: package name, an encoded OS/model/brand string, Android ID,
 * IMEI, locale, app label and version, and the Google advertising ID. Several getters read
 * AppDataModel first and compute and store a value only when the stored string is empty, so later
 * calls reuse it. Failures mostly turn into empty, default or null results rather than exceptions.
 */
package com.meltafen.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.meltafen.GMInterface;
import com.meltafen.common;
import com.meltafen.model.AppDataModel;

import java.io.IOException;
import java.net.URLEncoder;

public class DeviceUtil {

    public static String getPackName(Context context){
        //参数问题存在本地
        String packageName = AppDataModel.init().getString("PackageName");
        // A stored value takes precedence over context, so a later call with another Context still
        // returns the first package name saved.
        if("".equals(packageName)){
            packageName = context.getPackageName();
            AppDataModel.init().set("PackageName",packageName);
        }
        return packageName;
    }

    public static String getVersion(){
        //参数问题存在本地
        String version = AppDataModel.init().getString("Version");
        // Builds "release|model|brand" URL-encoded as UTF-8, so "|" becomes %7C and spaces become
        // +. If encoding throws, "" is stored and the next call tries again.
        if("".equals(version)){
            try {
                String str = Build.VERSION.RELEASE + "|"+ Build.MODEL + "|"+ Build.BRAND;
                version = URLEncoder.encode(str, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppDataModel.init().set("Version",version);
        }
        return version;
    }


    /**
     * 获取语言
     */
    public static String getLang(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        return language;
    }

    /**
     * 获取国家
     */
    public static  String getCountry(Context context) {
        String country = context.getResources().getConfiguration().locale.getCountry();
        return country;
    }

    /**
     * 获取IMEI
     */
    public static String getIMEI(Context context) {
        // From API 29 on, returns "" without asking TelephonyManager. Below that it returns ""
        // when the service is missing and null when the call throws (for example a
        // SecurityException), so callers must handle both results.
        if(Build.VERSION.SDK_INT >= 29 ){
            return "";
        }else {
            try {
                TelephonyManager telecom = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telecom==null) return "";
                //获取IMEI号
                return telecom.getDeviceId();
            }catch (Exception e){
                return null;
            }
        }
    }

    //获取android id
    public static String getAndroidId(){
        //参数问题存在本地
        String ANDROID_ID = AppDataModel.init().getString("ANDROID_ID");
        // Requires common.mContext to be set already; the value read from Settings.Secure is
        // stored and reused on later calls.
        if( "".equalsIgnoreCase(ANDROID_ID) ){
            ANDROID_ID = Settings.Secure.getString(common.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            AppDataModel.init().set("ANDROID_ID",ANDROID_ID);
        }

        return ANDROID_ID;
    }

    /** 获取应用名称 */
    public synchronized static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // labelRes 0 means the label is not a string resource, so loadLabel supplies it
            // instead; any failure returns null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            if (labelRes == 0) return packageInfo.applicationInfo.loadLabel(packageManager).toString();
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 获取应用版本 */
    public static  int getAppVersionCode(Context context) {
        // Falls back to 1 when the package lookup fails.
        int versionCode = 1;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode（整数）
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", exceptionStr, e);
        }
        return versionCode;
    }

    private static final String exceptionStr = "=== SDK Log ===_Exception";
    public static String getAppVersionName(Context context) {
        // Falls back to "" when the package lookup fails.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", exceptionStr, e);
        }
        return versionName;
    }

    /**
     *
     * 功能：谷歌广告id，在子线程中获取
     *
     * 参数：
     * mContext 设备上下文
     * callback 结果通过该对象返回
     *
     */
    public static void getAdId_async(final Context mContext,final GMInterface.AdIdCallback callback) {
        String gAId = "";
        //参数问题存在本地

        gAId = AppDataModel.init().getString("GAID");
        // A stored GAID is delivered at once on the calling thread; otherwise the lookup runs on a
        // new thread and the callback fires there.
        if(!"".equals(gAId)){
            if(callback!=null) callback.onResult(gAId);
            return;
        }

        final Thread gid_thread = new Thread(() -> {
            // Stays "" when the user has limited ad tracking or any lookup error occurs. Only an
            // ID obtained with tracking allowed is stored, so an empty result is retried on the
            // next call.
            String result = "";
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                // Check if user has opted out of tracking
                if(! adInfo.isLimitAdTrackingEnabled()){
                    result = adInfo.getId();
                    AppDataModel.init().set("GAID",result);
                }

            } catch(IOException e){
                // Unrecoverable error connecting to Google Play services
                Log.e("getAdID", "=== SDK Log ===  getAdID IOException：" + e.getMessage());
            } catch(GooglePlayServicesNotAvailableException e){
                // Google Play services is not available entirely.
                Log.e("getAdID", "=== SDK Log ===  getAdID GooglePlayServicesNotAvailableException：" + e.getMessage());
            }catch(Exception e) {
                Log.e("getAdID", "=== SDK Log ===  getAdID Exception：" + e.getMessage());
            }

            if(callback!=null) callback.onResult(result);
        });
        gid_thread.start();
    }
}
