/*
 * Reports the carrier and the connection type using TelephonyManager, ConnectivityManager and
 * NetworkStateUtils, and maps them to the numeric or text codes the SDK uses. getSimOperatorType
 * reads the SIM operator and also requires mobile data to be on. getOperatorType reads the
 * registered network operator through getNetworkOperator and only checks for a SIM. Both use the
 * same table of operator codes, so a change to one table must be mirrored in the other.
 */
package com.my.sdk.stpush.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.sdk.core.base.util.NetworkStateUtils;
import app.sdk.lib.base.util.ValueUtils;
import com.gx.easttv.core.common.utils.text.StringUtils2;

import java.lang.reflect.Method;

public class NetworkUtils2 {
	
	/**
	 * 获取运营商类型（-2：未开启数据流量，-1:未知，0：未定义，1：移动，2：联通，3：电信）
	 */
	public static int getSimOperatorType(Context context){
		String operatorName=null;
		if (ValueUtils.isEmpty(context)) {
			return -1;
		}
		
		// A SIM counts as present when getSimOperator returns non-blank text; see hasSimCard.
		if(!hasSimCard(context)){
			return -1;
		}
		
		//判断是否开启数据流量
		if(!isMobileDataEnabled(context)){
			// -2 takes priority over the operator lookup, and a failed reflection check in
			// isMobileDataEnabled also lands here.
			return -2;
		}
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		operatorName=tm.getSimOperator();
		if("46001".equals(operatorName)||"46006".equals(operatorName)||"46009".equals(operatorName)){
			// Unicom.
			return 2;
		}else if("46000".equals(operatorName)||"46002".equals(operatorName)||"46004".equals(operatorName)||"46007".equals(operatorName)){
			//China Mobile
			return 1;
		}else if("46003".equals(operatorName)||"46005".equals(operatorName)||"46011".equals(operatorName)){
			//ChinaTelecom.
			return 3;
		}
		
		// Any non-blank operator code outside the three lists returns 0.
		return 0;
	}
	
	
	/**
	 * 获取运营商
	 * @return 未知返回-1
	 */
	public static String getNetworkOperator(Context context){
		if (ValueUtils.isEmpty(context)) {
			return "-1";
		}
		
		if(!hasSimCard(context)){
			return "-1";
		}
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns whatever TelephonyManager reports; getOperatorType treats a blank result the
		// same as the "-1" sentinel.
		return tm.getNetworkOperator();
	}
	
	
	/**
	 * 获取网络类型名称
	 */
    public static String getNetworkTypeName(Context context) {

    	// Both sides are trimmed and compared case-insensitively, so " WiFi " becomes "wifi";
    	// empty, "0" or any unlisted value returns the fallback text.
    	String networkTypeName = NetworkStateUtils.getNetworkType(context);
		if (!StringUtils2.isEmpty(networkTypeName) && !StringUtils2.equals(networkTypeName, "0")) {
			if(isSameIgnoreCase("wifi", networkTypeName)){
				return "wifi";
			}else if(isSameIgnoreCase("4g", networkTypeName)){
				return "4g";
			}else if(isSameIgnoreCase("3g", networkTypeName)){
				return "3g";
			}else if(isSameIgnoreCase("2g", networkTypeName)){
				return "2g";
			}
		}
		return "未知网络";
    }
    
    
    /**
	 * 获取运营商类型（-1:未知，0：未定义，1：移动，2：联通，3：电信）
	 */
	public static int getOperatorType(final Context context) {
		String operatorName = getNetworkOperator(context);
		// "-1" here is the sentinel from getNetworkOperator, not an operator code.
		if (ValueUtils.trimToEmptyNull(operatorName) || StringUtils2.equals(operatorName, "-1")) {
			return -1;
		}

		//Unicom
		if ("46001".equals(operatorName) || "46006".equals(operatorName)
				|| "46009".equals(operatorName)) {
			return 2;
		}
		
		//China Mobile
		if ("46000".equals(operatorName) || "46002".equals(operatorName)
				|| "46004".equals(operatorName) || "46007".equals(operatorName)) {
			return 1;
		}
		
		//ChinaTelecom
		if ("46003".equals(operatorName) || "46005".equals(operatorName)
				|| "46011".equals(operatorName)) {
			return 3;
		}

		return 0;
	}
    
	
    /**
	 * 获取网络类型简码
	 */
	public static String getNetworkTypeCode(Context context) {
		// Uses the same matching as getNetworkTypeName but returns digit codes, e.g. "4G" gives
		// "4"; an unrecognised type or no network gives "0".
		String networkTypeName = NetworkStateUtils.getNetworkType(context);
		if (!StringUtils2.isEmpty(networkTypeName) && !StringUtils2.equals(networkTypeName, "0")) {
			if(isSameIgnoreCase("wifi", networkTypeName)){
				return "1";
			}else if(isSameIgnoreCase("4g", networkTypeName)){
				return "4";
			}else if(isSameIgnoreCase("3g", networkTypeName)){
				return "3";
			}else if(isSameIgnoreCase("2g", networkTypeName)){
				return "2";
			}
		}
		return "0";
	}

	
	
	/**
	 * 是否开启数据流量
	 */
	public static boolean isMobileDataEnabled(Context context) {
		try {
			// getMobileDataEnabled is looked up by reflection and made accessible; any failure,
			// such as a missing method, a refused call or a null result, is caught and returns
			// false.
			Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true);

			return (Boolean) method.invoke((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE));
		} catch (Throwable e) {
			Log.d("isMobileDataEnabled","Check mobile data encountered exception");
			return false;
		}
	}
	

	private static boolean hasSimCard(Context context) {
		if (ValueUtils.isEmpty(context)) {
			return false;
		}
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operatorName = tm.getSimOperator();
		// A blank SIM operator code is taken to mean no SIM.
		return !ValueUtils.trimToEmptyNull(operatorName);
	}
    
	
    private static boolean isSameIgnoreCase(String staString, String endString) {
		return StringUtils2.equalsIgnoreCase(StringUtils2.trimToEmpty(staString), StringUtils2.trimToEmpty(endString));
	}


}
