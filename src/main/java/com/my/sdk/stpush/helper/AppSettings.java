/*
 * Stores the SDK's settings as strings in one SharedPreferences file named by SP_NAME. Every typed
 * accessor below goes through the synchronized pair putSetting and getSettingOrDefault. Flags are
 * kept as "1" or "0", and a missing flag reads as "1", so wake-up and push default to on. When the
 * context is null or empty, setters write nothing, string getters return "" and flag getters
 * return true. getStpUpisn also checks the stored value against this app's services through
 * ShareInstallUtils before returning it.
 */
package com.my.sdk.stpush.helper;

import android.content.Context;

import app.sdk.core.base.util.SharedPreferencesHelper;
import app.sdk.lib.base.util.ValueUtils;
import com.gx.easttv.core.common.utils.text.StringUtils2;

import com.my.sdk.core_framework.log.LogUtils;

/**
 * 应用配置设置
 */
public class AppSettings extends SharedPreferencesHelper {
	/**
	 * Every key below is written to and read from this one preferences file, so renaming it leaves
	 * values stored under the old name unread.
	 */
	public static final String SP_NAME =  "com_my_sdk_stpush_sp_app_setting";
	
	/**
	 * Each key is this prefix plus a suffix, e.g. APP_VERSION_CODE becomes
	 * "com_my_sdk_stpush_sdk_app_version_code"; changing the prefix changes every stored key at
	 * once.
	 */
	public final static String KEY_PREFIX = "com_my_sdk_stpush_";
	public static final String APP_VERSION_CODE = KEY_PREFIX + "sdk_app_version_code";
	public static final String APP_QID = KEY_PREFIX + "sdk_app_qid";
	public static final String IMEI = KEY_PREFIX + "sdk_imei";
	public static final String DEVICE_ID = KEY_PREFIX + "sdk_device_id";
	public static final String INSTALL_TIME = KEY_PREFIX + "install_time";
	public static final String APP_QID_ORIGIN = KEY_PREFIX + "app_qid_origin";
	public static final String LAST_UPLOAD_APPLIST_TIME = KEY_PREFIX + "last_upload_applist_time";
	public static final String LOCATION_PROVINCE = KEY_PREFIX + "location_position_province";
	public static final String LOCATION_CITY = KEY_PREFIX + "location_position_city";
	public static final String LOCATION_COUNTRY = KEY_PREFIX + "location_position_country";
	public static final String LOCATION_LAT = KEY_PREFIX + "location_position_lat";
	public static final String LOCATION_LNG = KEY_PREFIX + "location_position_lng";
	
	public static final String TIME_APP_INFO_LIST = KEY_PREFIX + "time_app_info_list";
	public static final String APP_INFO_LIST = KEY_PREFIX + "app_info_list";
	public static final String APP_INFO_LIST_JSON = KEY_PREFIX + "app_info_list_json";
	
	public static final String TIME_URL_TIME = KEY_PREFIX + "time_url_time";
	public static final String TIME_URL_TIME_REAL = KEY_PREFIX + "time_url_time_real";
	public static final String TIME_LAST_GPS = KEY_PREFIX + "time_last_gps";
	

	public static final String AD_ID = KEY_PREFIX + "ad_id";
	public static final String CID = KEY_PREFIX + "cid";
	public static final String CACHED_APP_KEY = KEY_PREFIX + "cached_app_key";
	public static final String PUSH_SWITCH_ON = KEY_PREFIX + "push_switch_on";
	public static final String NEED_WAKE_UP_APP = KEY_PREFIX + "need_wake_up_app";

    public static final String STP_UPISN = KEY_PREFIX + "stp_upisn";



    public static final String PUSH_SWITCH = KEY_PREFIX + "push_switch";
    public static final String PUSH_THIRD_TOKEN = KEY_PREFIX + "push_third_token";


	/**
	 * 设置第三方sdk 注册token
	 */
	public static void setThirdPushToken(Context context, String token) {
		if (ValueUtils.isEmpty(context)) {
			return;
		}

		putSetting(context, PUSH_THIRD_TOKEN, token);
	}


	/**
	 * 获取第三方sdk 注册token
	 */
	public static String getThirdPushToken(Context context) {
		if (ValueUtils.isEmpty(context)) {
			return "";
		}
		return getSetting(context, PUSH_THIRD_TOKEN);
	}


    /**
     * 获取stp联合信息
     */
    public static String getStpUpisn(Context context) {
        if (ValueUtils.isEmpty(context)) {
            return "";
        }
        // The stored value is treated as a class name and returned only if ShareInstallUtils can
        // load it and the package manager resolves it as a service of this app; an empty,
        // unloadable or undeclared name yields "".
        String upisn = getSetting(context, STP_UPISN);
        if (!ShareInstallUtils.hasIntentServiceByName(context, upisn)) {
            return "";
        }
        return upisn;
    }


    /**
     * 设置联合推信息
     */
    public static void setStpUpisn(Context context, String upisn) {
        if (ValueUtils.isEmpty(context)) {
            return;
        }

        putSetting(context, STP_UPISN, upisn);
    }

	/**
	 * Static synchronized methods lock on AppSettings.class, so they exclude one another; the
	 * unsynchronized accessors above still take that lock inside putSetting and getSetting.
	 */
	public synchronized static void setNeedWakeUpApp(Context context, boolean needWakeup) {
		if (ValueUtils.isEmpty(context)) {
			return;
		}

		// The file only holds strings, so the boolean is encoded as "1" or "0" and decoded again
		// in isNeedWakeUpApp.
		putSetting(context, NEED_WAKE_UP_APP, needWakeup ? "1" : "0");
	}

	public synchronized static boolean isNeedWakeUpApp(Context context) {
		if (ValueUtils.isEmpty(context)) {
			// Without a context the setting cannot be read, so the default of waking the app is
			// assumed.
			return true;
		}

		// A key never written reads as "1", so wake-up stays on until setNeedWakeUpApp(context,
		// false) stores "0".
		String needWakeUp = getSettingOrDefault(context, NEED_WAKE_UP_APP, "1");
		LogUtils.e("isNeedWakeUpApp" + needWakeUp);
		return StringUtils2.equals(needWakeUp, "1") ? true : false;
	}

	public synchronized static void setPushSwitchOn(Context context, String toggle) {
		// Null or blank toggles are ignored so they cannot overwrite the current value; any other
		// string is stored exactly as given.
		if (ValueUtils.isEmpty(context) ||
				ValueUtils.trimToEmptyNull(toggle)) {
			return;
		}

		putSetting(context, PUSH_SWITCH_ON, toggle);
	}


	public synchronized static boolean isPushSwitchOn(Context context) {
		if (ValueUtils.isEmpty(context)) {
			return true;
		}

		// Only a value equal to "1" counts as on: a stored "0" returns false, while a key never
		// written reads as "1" and returns true.
		String push = getSettingOrDefault(context, PUSH_SWITCH_ON, "1");
		if (StringUtils2.equals(push, "1")) {
			return true;
		}

		return false;
	}
	
	
	/**
	 * Returns the result of SharedPreferencesHelper.putString; the setters in this class ignore
	 * it.
	 */
	public synchronized static boolean putSetting(Context context,String key,String value){
		return SharedPreferencesHelper.putString(context, SP_NAME, key, value);
	}

	
	public synchronized static String getSetting(Context context,String key){
		// A missing key reads as "", so callers cannot tell an absent key from one stored empty;
		// hasSetting makes that distinction.
		return getSettingOrDefault(context, key, "");
	}

	
	public synchronized static String getSettingOrDefault(Context context,String key,String defaultValue){
		return SharedPreferencesHelper.getString(context, SP_NAME, key, defaultValue);
	}

	
	/**
	 * Checks presence only, so a key stored with an empty value still returns true.
	 */
	public synchronized static boolean hasSetting(Context context,String key){
		return SharedPreferencesHelper.contains(context, SP_NAME, key);
	}
}
