/*
 * Works out the app's channel id and a dated variant of it, keeps both in static fields and stores
 * them in MMKV so they stay the same across launches. initQid must run before the getters return
 * anything but the defaults. resetAppQid later swaps the channel and keeps the install date that
 * initQid stored.
 */
package com.cyvora.mnjt.biztool;

import android.content.Context;
import android.text.TextUtils;

import com.cyvora.mnjt.UnionApplication;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.utils.LG;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 渠道号相关设置
 */
public class AppQidUtil {

    public static final String KEY_APP_QID = "app_qid";//渠道号
    public static final String KEY_APP_CLEAN_QID = "app_clean_qid";//渠道号
    public static final String KEY_INSTALL_DATE = "install_date";//安装日期

    /**
     * Channel id followed by the six-digit yyMMdd install stamp; for example channel "abc" becomes
     * "abc" plus that stamp.
     */
    public static String mQid = "default";//qid

    public static String serqid = "";//主qid

    private static String mCleanQid = "default";//原始渠道号

    public static String getAppQid() {
        return mQid;
    }

    public static String getCleanAppQid() {
        return mCleanQid;
    }

    /**
     * Replaces the defaults only when the sdk_packagetype meta-data entry is non-empty.
     */
    private static void getDefaultChannel(){
        String packageCode = CommonParams.getMetaDataValue(UnionApplication.getContext(),"sdk_packagetype");
        if(!TextUtils.isEmpty(packageCode)){
            mQid = packageCode;
            mCleanQid = packageCode;
        }
    }

    /**
     * 渠道号设置
     *
     * @param context 上下文
     */
    public static void initQid(Context context) {
        getDefaultChannel();
        // A channel stored earlier wins over the one read now, so the first value seen is kept
        // until resetAppQid replaces it.
        String appCleanQid = AppCompatMMKV.decodeString(KEY_APP_CLEAN_QID, null);
        serqid = AppInfoUtil.getChannelName(context);
        if (TextUtils.isEmpty(appCleanQid)) {
            appCleanQid = AppInfoUtil.getChannelName(context);
            AppCompatMMKV.encode(KEY_APP_CLEAN_QID, appCleanQid);
        }

        mCleanQid = appCleanQid;

        String appQid = AppCompatMMKV.decodeString(KEY_APP_QID, null);
        if (TextUtils.isEmpty(appQid)) {
            // The install date is recorded only when no dated id exists yet; resetAppQid needs it
            // to rebuild the id.
            String format = new SimpleDateFormat("yyMMdd").format(new Date());
            AppCompatMMKV.encode(KEY_INSTALL_DATE, format);
            appQid = mCleanQid + format;
            AppCompatMMKV.encode(KEY_APP_QID, appQid);
        }

        mQid = appQid;

        LG.d("渠道号>>>" + mCleanQid);
    }

    public static void resetAppQid(String channelCode) {
        String decodeString = AppCompatMMKV.decodeString(KEY_INSTALL_DATE, "");
        // With no stored install date, which only initQid writes, the call changes nothing.
        if (TextUtils.isEmpty(decodeString)) return;
        String qid = channelCode + decodeString;
        AppCompatMMKV.encode(KEY_APP_CLEAN_QID, channelCode);
        AppCompatMMKV.encode(KEY_APP_QID, qid);
        mCleanQid = channelCode;
        mQid = qid;
    }

    /**
     * Prefers the channel read now and falls back to the cached clean id when the context is null
     * or the result is empty.
     */
    public static String getActAppChannelName(Context context){
        if(context == null) return mCleanQid;
       String channelCode = AppInfoUtil.getChannelName(context);
       if(TextUtils.isEmpty(channelCode)) return mCleanQid;
       return channelCode;
    }
}
