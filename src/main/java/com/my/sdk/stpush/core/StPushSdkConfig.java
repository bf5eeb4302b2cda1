/*
 * Holds the SDK's version constants and a global log flag, and supplies the app qid to
 * AbstractSdkConfig. init stores the application context and sets the base qid. transform,
 * overridden here, rewrites a qid into that qid plus a six-digit install date. It persists the
 * result in AppSettings, so later runs get the stored value back.
 */
package com.my.sdk.stpush.core;

import android.content.Context;

import com.my.sdk.stpush.helper.AppSettings;
import com.my.sdk.stpush.helper.DateUtils;

import app.sdk.base.AbstractSdkConfig;
import app.sdk.lib.base.util.ValueUtils;
import com.gx.easttv.core.common.utils.text.StringUtils2;

public class StPushSdkConfig extends AbstractSdkConfig {
    //当前sdk版本名称
    public static final String SDK_VERSION_NAME = "1.2.3";

    //当前sdk版本号
    public static final int SDK_VERSION_CODE = 15;
    private static volatile StPushSdkConfig instance;

    /**
     * Static, so it is shared by every caller and can be set through setLogEnabled without the
     * instance.
     */
    public static boolean logEnabled = false;

    private StPushSdkConfig() {
    }

    public static void setLogEnabled(boolean deBug) {
        logEnabled = deBug;
    }

    public static StPushSdkConfig getInstance() {
        if(instance == null){
            synchronized (StPushSdkConfig.class){
                if(instance == null){
                    instance = new StPushSdkConfig();
                }
            }
        }
        return instance;
    }

    public void warmUp() {
    }

    @Override
    public String resolveSdkVersionName() {
        //sdk版本名称
        return SDK_VERSION_NAME;
    }

    public AbstractSdkConfig init(Context context) {
        // Must come before setAppQid, since transform reads getContext and returns the qid
        // unchanged when it is empty.
        setContext(context.getApplicationContext());

        // transform turns "gf" into "gf" plus the install date as yyMMdd, i.e. six digits.
        setAppQid("gf");
        return this;
    }

    /**
     * 重写qid，重构qid，将qid改为qid+安装日期
     * @param qid
     * @return
     */
    @Override
    protected String transform( String qid) {

        Context context = getContext();
        if (ValueUtils.isEmpty(context)) {
            return qid;
        }

        //保存原始的qid
        AppSettings.putSetting(context, "com_my_sdk_stpush_app_qid_origin",qid);

        //判断sdk qid是否存在
        String stqid = AppSettings.getSetting(context,"com_my_sdk_stpush_sdk_app_qid");

        //存在直接取之
        if (!StringUtils2.isEmpty(stqid)) {
            return stqid;
        }

        // The first run of this code, not the real package install, is taken as the install time,
        // saved as a decimal millisecond string.
        long installTime = System.currentTimeMillis();

        AppSettings.putSetting(context, "com_my_sdk_stpush_install_time",installTime+"");

        //将第一次执行时间作为安装时间
        stqid = qid + DateUtils.formatTimeMillis(installTime,"yyMMdd");

        //将qid+时间保存为qid
        AppSettings.putSetting(context, "com_my_sdk_stpush_sdk_app_qid",stqid);
        return stqid;
    }

}
