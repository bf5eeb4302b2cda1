/*
 * Application subclass that starts the app's SDKs and services, watches activity lifecycles and
 * offers static helpers for the channel id, device id and a forced-update prompt. onCreate runs
 * shared setup in every process of the app. It then returns early in any process whose name
 * differs from the package name, so crash reporting, HTTP, ad, login and install-tracking setup
 * run only in the main process. The static application field set in onCreate backs getContext. The
 * lifecycle callbacks share the static isKillApp flag and the timer field to end the process after
 * an hour in the background, and onConnect refreshes the server timestamp whenever
 * NetChangeManager reports a connection.
 */
package com.cyvora.mnjt;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.meltafen.SDKApp;
import com.cyvora.mnjt.biztool.http.ServerTs;
import com.cyvora.mnjt.biztool.netchange.NetChangeManager;
import com.cyvora.mnjt.biztool.netchange.NetChangerListener;
import com.cyvora.mnjt.biztool.utils.ActivityHelper;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.login.phone.PhoneManager;
import com.cyvora.mnjt.utils.AppStateUtils;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.toast.ToastHook;
import com.cyvora.zydnt.RxNoHttpManager;
import com.gx.easttv.core.common.infrastructure.model.ModelManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class UnionApplication extends SDKApp implements NetChangerListener {
    /**
     * Set in onCreate and read by getContext, so it is null until the Application has been
     * created.
     */
    public static UnionApplication application;
    public static String sGameName;
    private String TAG = "UnionApplication";

    /**
     * Request code passed to requestPermissions in getPhoneIMEI; the grant result comes back to
     * the activity's onRequestPermissionsResult with this code.
     */
    public static final int REQUEST_READ_PHONE_STATE = 1;

    @Override
    public void onCreate() {

        // Runs before super.onCreate, so this SDK is initialised ahead of the base SDKApp setup;
        // any exception is printed and startup continues.
        initFB();
        super.onCreate();
        application = this;
        ModelManager.init(this);
        MMKV.initialize(this);

        // LG.DEBUG becomes true if it already was or if the stored flag key_open_log_from_user is
        // true; the flag is read only after MMKV.initialize above.
        LG.DEBUG = LG.DEBUG || AppCompatMMKV.decodeBool("key_open_log_from_user");

        AppStateUtils.register(this);
        ServerTs.getINSTANCE().getServerTS();
        // The listener is registered under the key ts_server, so onConnect below refreshes the
        // server timestamp after each reconnect.
        NetChangeManager.get().register(application);
        NetChangeManager.get().addNetChangeListener("ts_server", this);
        ToastHook.hook();
        this.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        this.registerActivityLifecycleCallbacks(ActivityHelper.getInstance());

        // Everything above runs in every process of the app; the check below limits the rest of
        // startup to the main process.
        String processAppName = getProcessName(this);
        // 默认的app会在以包名为默认的process name下运行，如果查到的process name不是app的process name就return。
        if (!getPackageName().equals(processAppName)) {
            //判断 WebView 是否在其他进程中调用了，如果是则需要对web 目录进行区分
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Gives each secondary process its own WebView data directory, because from
                // Android P one directory cannot be shared by several processes; this must run
                // before that process uses any WebView.
                WebView.setDataDirectorySuffix(processAppName);
            }
            //防止因此导致的重复初始化的问题
            return;
        }
        // config does nothing until the privacy policy has been agreed, so a fresh install starts
        // without crash reporting.
        config(this);
        RxNoHttpManager.initNoOkHttp(getApplicationContext());
        AdSdkInitializer.init(this);
        LoginManager.registerQQApp();
        PhoneManager.getInstance().initShareInstall(this);
    }

    private void initFB() {
        try {
            FacebookSdk.setClientToken(getApplicationContext().getString(R.string.facebook_client_token));
            FacebookSdk.sdkInitialize(getApplicationContext());
        } catch( Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Scans running processes for the current pid and keeps the last match, returning an empty
     * string if none matches, where getProcessName returns null.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService
                (Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }
    /**
     * Returns the name of the process with the current pid, or null when context is null, the
     * process list is null or empty, or no entry matches; in the main process this equals the
     * package name, which onCreate relies on.
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager
                .getRunningAppProcesses();

        if (runningAppProcesses == null || runningAppProcesses.isEmpty()) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
            if (runningAppProcess == null) {
                continue;
            }
            if (runningAppProcess.pid == android.os.Process.myPid()) {
                Log.d("xxx", "getProcessName: " + runningAppProcess.processName);
                return runningAppProcess.processName;
            }
        }
        return null;
    }
    public static void config(Context context) {
        // 仅在用户同意隐私协议后初始化崩溃上报
        if (!AppCompatMMKV.decodeBool("m_agree_policy", false)) {
            return;
        }
        // The user id is whatever AccountManager holds at this moment; any exception from the
        // crash SDK is printed and swallowed so startup continues.
        try {
            CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false);
            CrashReport.setUserId(AccountManager.getInstance().getAccid());
            CrashReport.setAppVersion(context, "2.0.0");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Delegates to getChannel with key channel, so it returns an empty string when the APK has no
     * matching META-INF entry.
     */
    public static String getUpid(Context context) {
        String upid = null;
        upid = getChannel(context, "channel");
        LG.d("++++++ids", "channel=" + upid);
        return upid;
    }

    /**
     * Returns the device id, or an empty string if READ_PHONE_STATE is not yet granted or the call
     * throws SecurityException. Without the permission it requests it, so the context must be an
     * Activity, and the caller has to call again after the grant to get a value.
     */
    @SuppressLint("HardwareIds")
    public static String getPhoneIMEI(Context mainActivity) {
        if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mainActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
            return "";
        }
        TelephonyManager tm = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }


    /**
     * Builds a dialog that back press and outside touches cannot dismiss; its positive button
     * opens url with ACTION_VIEW through the given context, and the negative button has empty text
     * and no listener.
     */
    public static void showUpdateDialog(String url, Context context) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        normalDialog.setTitle("有重大更新");
        normalDialog.setMessage("必須陞級才能使用哦");
        normalDialog.setPositiveButton("立即陞級",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }
                });
        normalDialog.setNegativeButton("",
                null);
        AlertDialog dialog = normalDialog.create();
        dialog.setCancelable(false);
        dialog.show();
    }


    public static void setVibrate() {
    }

    public static void showNotifictionIcon(Context context) {
    }

    /**
     * Shared by the lifecycle callbacks: true after an activity starts or resumes, false after one
     * pauses; onActivityStopped reads it to tell a switch between activities from the app going to
     * the background.
     */
    private static boolean isKillApp;
    public Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // An activity coming to the foreground cancels any pending exit; a cancelled Timer
            // cannot be reused, so the field is cleared and the next stop makes a new one.
            isKillApp = true;
            if (null != timer) {
                timer.cancel();
                timer = null;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            String clsn = activity.getClass().getCanonicalName() + activity + "";
            LG.i("onActivityResumed = ", clsn);
            ServerTs.getINSTANCE().getServerTS();
            isKillApp = true;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            String clsn = activity.getClass().getCanonicalName() + activity;
            LG.i("onActivityPaused = ", clsn);
            isKillApp = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            String clsn = activity.getClass().getCanonicalName() + activity;
            LG.i("onActivityStopped = ", clsn);
            // When one activity opens another, the new one's onStart runs before the old one's
            // onStop and sets isKillApp true, so no exit is scheduled; only a pause with no start
            // after it, such as pressing Home, leaves it false here.
            if (!isKillApp) {
                if (null == timer) {
                    timer = new Timer();
                }
                // 应用在后台停留一小时后结束进程
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Log.i("关闭进程 = ", "Activity-----");
                        // The delay 3600000 ms is 60 × 60 × 1000, one hour; System.exit ends the
                        // whole process from the timer's thread.
                        System.exit(0);
                    }
                }, 3600000L);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
    /**
     * Pending exit timer; null when none is scheduled or after onActivityStarted cancelled it.
     */
    private Timer timer;

    /**
     * Opens the installed APK as a zip and takes the first entry whose name contains META-INF/
     * plus key. The result is that name with the prefix removed, replaced by the entry's last text
     * line if the entry has content; it stays empty when nothing matches or an IOException occurs.
     * Example: an empty entry META-INF/channel_abc gives _abc for key channel.
     */
    public static String getChannel(Context context, String key) {
        String channel = "";
        ZipFile appZipFile = null;
        try {
            String start_flag = "META-INF/" + key;
            ApplicationInfo appinfo = context.getApplicationInfo();
            String sourceDir = appinfo.sourceDir;
            //读取zip库文件
            appZipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = appZipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.contains(start_flag)) {
                    channel = entryName.replace(start_flag, "");
                    if (entry.getSize() > 0) {
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(
                                        appZipFile.getInputStream(entry)));
                        String line;
                        // Each line overwrites channel, so a file with several lines yields only
                        // its last one.
                        while ((line = reader.readLine()) != null) {
                            channel = line;
                        }
                        reader.close();
                    }
                    // Stops at the first match, so later entries containing the same prefix are
                    // ignored.
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The zip is closed whether reading succeeded or failed.
            if (null != appZipFile) {
                try {
                    appZipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return channel;
    }

    /**
     * MultiDex.install runs after super.attachBaseContext and before onCreate, so classes in
     * secondary dex files can be loaded during startup.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static Context getContext() {
        return application.getApplicationContext();
    }

    /**
     * Finishes every activity added through addActivityToAdList and empties the list; additions go
     * to index 0, so the newest is finished first. Example: adding A then B gives [B, A], so
     * B.finish runs before A.finish.
     */
    public void cleanAllAdActivity() {
        if (allAdActivities != null) {
            for (Activity ac : allAdActivities) {
                ac.finish();
            }
            allAdActivities.clear();
        }
    }

    /**
     * Holds references to the added ad activities until cleanAllAdActivity finishes and clears
     * them.
     */
    private List<Activity> allAdActivities = new ArrayList<>();

    public void addActivityToAdList(Activity activity) {
        if (allAdActivities != null) {
            allAdActivities.add(0, activity);
        }
    }

    /**
     * Called by NetChangeManager for the ts_server listener when a connection comes up; the level
     * argument is not used.
     */
    @Override
    public void onConnect(int level) {
        ServerTs.getINSTANCE().getServerTS();
    }

    @Override
    public void onDisConnect() {

    }
}
