// Stand-in for AppsFlyer's com.appsflyer.AppsFlyerLib (the registry refuses the artifact). No
// attribution service is reached, so start() answers as the service does for an install that no
// campaign brought: organic, with is_first_launch true only on the app's first start. Events and
// the ids given are written to the log; the AppsFlyer id is made once per install and kept.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static final String PREFS = "appsflyer-data";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener listener;
    private String customerUserId;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        AppsFlyerConversionListener l = listener;
        if (devKey == null || devKey.isEmpty()) {
            Log.e(TAG, "start: no dev key, init was not called");
            if (l != null) {
                l.onConversionDataFail("devKey is missing");
            }
            return;
        }
        SharedPreferences prefs = prefs(context);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("af_message", "organic install");
        data.put("is_first_launch", firstLaunch);
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            data.put("install_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(installed)));
        } catch (Exception ignored) {
        }
        Log.i(TAG, "start: " + data);
        if (l != null) {
            l.onConversionDataSuccess(data);
        }
    }

    public void setImeiData(String imei) {
        Log.i(TAG, "imei=" + imei);
    }

    public void setAndroidIdData(String androidId) {
        Log.i(TAG, "androidId=" + androidId);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "event " + eventName + " " + eventValues + " customerUserId=" + customerUserId);
    }

    /** This install's AppsFlyer id, "<first use in ms>-<random>", made on first use and kept. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        synchronized (this) {
            String uid = prefs.getString("uid", null);
            if (uid == null) {
                uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
                prefs.edit().putString("uid", uid).apply();
            }
            return uid;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
