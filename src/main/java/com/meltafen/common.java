/*
 * Static helpers for an SDK: thread checks, time conversion, query-string cleanup, URL routing to
 * different openers, background HTTP calls, package and signature lookups, JSON-to-map conversion,
 * random strings, MD5 and Base64. Links go through OpenMethodBrowser, which asks getMethodURL for
 * a prefix tag and passes the stripped URL to one of four openers. Each POST overload funnels into
 * the raw-string Http_POST, which does the network work on a new thread; the JSON overloads only
 * wrap its callback and parse the text. The one shared state is the static mContext, which
 * initFBSdk reads and which must be assigned beforehand.
 */
package com.meltafen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.meltafen.view.SDKBrowserView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class common {
	/**
	 * Application context read by initFBSdk; nothing in this class assigns it, so callers must set
	 * it before that call.
	 */
	public static Context mContext;
	public static String TAG = "OKGSDK";
	// 是否在主线程
	public static boolean isMainThread(){
		// A thread without a looper gets null from myLooper, so it also counts as not main.
		return Looper.getMainLooper() == Looper.myLooper();
	}
	// 在主线程执行回调
	public static void postMainThread(final GMInterface.MainTheardCallback callback){
		// On the main thread the callback runs inline before this returns; otherwise it is queued
		// and runs later, so callers must not assume either timing.
		if(common.isMainThread()){
			callback.run();
		}else{
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(
					() -> callback.run()
			);
		}
	}
	// 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	private int pxToDP(Context context, int pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Integer cast truncates: 300 px at density 2.0 gives 150, and 301 px also gives 150.
		return (int) (pxValue / scale);
	}
    // 检查是否安装
    public static boolean checkAppInstall(Context context, String packageName) {
		Log.i(TAG, "=== SDK Log ===  检查是否安装：" + packageName);
        // Null or empty names return false without querying the package manager.
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            // The GET_UNINSTALLED_PACKAGES flag also matches packages that were uninstalled but
            // kept their data, so those count as installed too.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
			Log.i(TAG, "=== SDK Log ===  检查结果：" + info.toString());
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    // 获取时间戳
	public static long getUTCTimeStamp(){
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00"));
		Long timeStamp;
		try {
			// The time is formatted and parsed back in GMT, so the result is epoch seconds in any
			// device zone. A parse failure returns 0.
			timeStamp = timeFormat.parse(timeFormat.format(new Date())).getTime()/1000;
		}catch (ParseException e){
			e.printStackTrace();
			timeStamp = 0L;
		}
		return timeStamp;
	}
	//字符串时间转int时间戳
	public static long dateToStamp(String s) throws ParseException {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Parsed in the device's default time zone, unlike getUTCTimeStamp, and the result is in
		// milliseconds, not seconds.
		Date date = simpleDateFormat.parse(s);
		long timeStamp = date.getTime();
		return timeStamp;
	}
	//int时间戳转String时间
	public static String stampToDate(String s){
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Expects a millisecond count as text; a non-numeric string throws NumberFormatException.
		// "0" formats as the epoch in the device's zone.
		Long lt = new Long(s);
		Date date = new Date(lt);
		res = simpleDateFormat.format(date);
		return res;
	}
	// 字符串中获取数字
	public static String getInt(String strInfo)
	{
		String strNumber;
		Pattern pattern = Pattern.compile("\\d");
		// The pattern matches one digit, and the loop returns on its first match, so "abc123"
		// yields "1"; with no digit the result is null.
		Matcher matcher = pattern.matcher(strInfo);
		while (matcher.find())
		{
			strNumber = matcher.group();
			return strNumber;
		}
		return null;
	}
	// 移除为NULL的参数
	public static String removeNullParam(String url){
		String[] urlArray;
		urlArray = url.split("&");
		for (String aUrlArray : urlArray) {
			// A segment holding both brackets is dropped with its leading "&": "a=1&b=[x]&c=2"
			// becomes "a=1&c=2". The first segment has no "&" before it, so it is never removed
			// this way.
			int Illegal = aUrlArray.indexOf("[");
			int Illegal1 = aUrlArray.indexOf("]");
			if (Illegal > -1 && Illegal1 > -1) {
				url = url.replace("&" + aUrlArray, "");
			}
		}
		return url;
	}
	// 移除重复参数
	public static String removeRepeatParam(String url)
	{
		if (url.indexOf("?") != -1)
		{
			String strPort = url.split("[?]")[0];
			// Only the text between the first and second "?" is kept as the query; anything after
			// a second "?" is lost.
			String strParam = url.split("[?]", -1)[1];
			Map<String, String> map = new HashMap<>();
			String[] myParamarray = strParam.split("&");
			for (String aMyParamarray : myParamarray) {
				// Pairs that do not split into exactly two parts, such as "flag" or "x=a=b", are
				// dropped; a repeated key keeps its last value.
				String[] myParamarray1 = aMyParamarray.split("=");
				if (myParamarray1.length == 2) {
					map.put(myParamarray1[0], myParamarray1[1]);
				}
			}
			if (map.size() > 0) {
				// The "?" is added only if some pair survived; a URL whose pairs were all dropped
				// comes back as its bare base.
				strPort = strPort + "?";
			}
			for (String longUrlKey : map.keySet()) {
				strPort = strPort + "&" + longUrlKey + "=" + map.get(longUrlKey);
			}
			url = strPort;
		}
		return url;
	}
	//获取获取方式打开
	public static Map<String, String> getMethodURL(String strUrl)
	{
		String strMethod;
		if(strUrl.contains("FBApp:")){
			strMethod = "FBApp";
		}else if(strUrl.contains("SDKBrowser:")){
			strMethod = "SDKBrowser";
		}else if(strUrl.contains("Browser:")){
			strMethod = "Browser";
		}else {
			strMethod = "DefaultBrowser";
		}
		Map<String, String> returnMap = new HashMap<>();
		returnMap.put("Method", strMethod);
		// replace removes every occurrence of the tag, not just a leading one; for DefaultBrowser
		// the tag is normally absent and the URL stays as given.
		returnMap.put("URL", strUrl.replace(strMethod + ":", ""));
		return returnMap;
	}
	//网页获取跳转
	public static void OpenMethodBrowser(Context ctx, String strUrl)
	{
		Map<String, String> map_strUrl = common.getMethodURL(strUrl);
		String openUrl = map_strUrl.get("URL");
		String openMethod = map_strUrl.get("Method");
		switch (openMethod) {
			case "SDKBrowser":
				new SDKBrowserView(ctx, openUrl);
				break;
			case "Browser":
				OpenBrowser(ctx, openUrl);
				break;
			case "FBApp":
				OpenFacebookURL(ctx, openUrl);
				break;
			default:
				OpenDefaultBrowser(ctx, openUrl);
				break;
		}
	}
	//本地浏览器打开
	@JavascriptInterface
	public static void OpenBrowser(Context ctx, String strUrl)
	{
		Intent browserIntent = new Intent();
		browserIntent.setAction("android.intent.action.VIEW");
		browserIntent.setData(Uri.parse(strUrl));
		// Pins the request to one named browser activity; startActivity is not guarded, so a
		// device without it throws to the caller. No NEW_TASK flag is set, so ctx needs to be an
		// Activity.
		browserIntent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
		ctx.startActivity(browserIntent);
	}
	//默认浏览器打开
	public static void OpenDefaultBrowser(Context ctx, String strUrl)
	{
		Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(strUrl));
		// NEW_TASK lets this start from a non-Activity context.
		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(browserIntent);
	}
	//网页转换Facebook跳转URL
	public static void OpenFacebookURL(Context ctx, String strUrl)
	{
		try
		{
			String facebookUrl;
			if (strUrl.indexOf("fb://") == -1) {
				facebookUrl = getFacebookPageURL(ctx, strUrl);
			}else {
				facebookUrl = strUrl;
			}
			Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(facebookUrl));
			browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(browserIntent);
		}
		catch (Exception e)
		{
			// Failures, including no app able to handle the URI, are only logged.
			e.printStackTrace();
		}
	}
	private static String getFacebookPageURL(Context ctx, String strUrl)
	{
		PackageManager packageManager = ctx.getPackageManager();
		try
		{
			int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
			// Installed builds at or above this version code get the facewebmodal href form; older
			// builds get the page form.
			if (versionCode >= 3002850) {
				return "fb://facewebmodal/f?href=" + strUrl;
			}
			return "fb://page/" + strUrl;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return strUrl;
		}
	}
	/*
	 * POST/GET模式
	 * */
	//GET
	public static void Http_GET(String strUrl, GMInterface.HttpJsonCallback Callback){
		// Network failure and unparsable body both reach the caller as (false, null); the callback
		// runs on the worker thread, not the main thread.
		Http_GET(strUrl, (GMInterface.HttpCallback) (bStatus, strResult) -> {
			if(!bStatus){
				Callback.Result(bStatus, null);
				return;
			}
			try {
				Callback.Result(true, new JSONObject(strResult));
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "=== SDK Log ===  Http_GET Exception:" + e.getMessage());
				Callback.Result(false, null);
			}
		});
	}
	public static void Http_GET(final String strUrl,  final GMInterface.HttpCallback Callback) {
		// Work runs on a new thread, so the call returns at once and every result arrives through
		// Callback.
		new Thread(() -> {
			HttpURLConnection connection = null;
			try {
				URL url_tmp = new URL(strUrl);
				connection = (HttpURLConnection) url_tmp.openConnection();
				connection.setRequestProperty("Cookie", "");
				try (InputStream is = connection.getInputStream();
					 InputStreamReader isr = new InputStreamReader(is, "UTF-8");
					 BufferedReader reader = new BufferedReader(isr)) {
				StringBuffer buffer = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {
					// Lines are joined without their line breaks.
					buffer.append(line);
				}
				reader.close();
				isr.close();
				is.close();
				// The return skips the failure callback after the try, so each path reports
				// exactly once.
				Callback.Result(true, buffer.toString());
				return;
				}
			} catch (ConnectTimeoutException ex) {
				ex.printStackTrace();
				Log.e(TAG, "=== SDK Log ===  Http_GET ConnectTimeoutException:" + ex.getMessage());
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
				Log.e(TAG, "=== SDK Log ===  Http_GET MalformedURLException:" + ex.getMessage());
			} catch (IOException ex) {
				ex.printStackTrace();
				Log.e(TAG, "=== SDK Log ===  Http_GET IOException:" + ex.getMessage());
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e(TAG, "=== SDK Log ===  Http_GET Exception:" + ex.getMessage());
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
			Callback.Result(false, "");
		}).start();
	}
	//POST
	public static void Http_POST(final String strUrl, Map<String, Object> dicParam,  final GMInterface.HttpJsonCallback Callback) {
		String sPostData = "";
		try {
			// Builds a form body with a leading "&": {a=1, b="x y"} gives "&a=1&b=x+y". Values are
			// URL-encoded, keys are not, and null values become empty.
			for (Map.Entry<String, Object> entry : dicParam.entrySet()) {
				String sVal = "";
				if (entry.getValue() != null) {
					sVal = entry.getValue().toString();
				}
				String s = String.format("&%s=%s", entry.getKey(), URLEncoder.encode(sVal, "utf-8"));
				sPostData = sPostData + s;
			}
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "=== SDK Log ===  Http_POST Exception:" + e.getMessage());
			Callback.Result(false, null);
			return;
		}
		Http_POST(strUrl, sPostData, Callback);
	}
	public static void Http_POST(final String strUrl, final String strData,  final GMInterface.HttpJsonCallback Callback) {
		// An empty body from a non-200 reply fails JSON parsing, so it reaches the caller as
		// (false, null).
		Http_POST(strUrl, strData, (GMInterface.HttpCallback) (bStatus, strResult) -> {
			if(!bStatus){
				Callback.Result(bStatus, null);
				return;
			}
			try {
				Callback.Result(true, new JSONObject(strResult));
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "=== SDK Log ===  Http_POST Exception:" + e.getMessage());
				Callback.Result(false, null);
			}
		});
	}
	public static void Http_POST(final String strUrl, Map<String, Object> dicParam,  final GMInterface.HttpCallback Callback) {
		String sPostData = "";
		try {
			// Same body building as the JSON overload, but a failure reports (false, "").
			for (Map.Entry<String, Object> entry : dicParam.entrySet()) {
				String sVal = "";
				if (entry.getValue() != null) {
					sVal = entry.getValue().toString();
				}
				String s = String.format("&%s=%s", entry.getKey(), URLEncoder.encode(sVal, "utf-8"));
				sPostData = sPostData + s;
			}
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "=== SDK Log ===  Http_POST Exception:" + e.getMessage());
			Callback.Result(false, "");
			return;
		}
		Http_POST(strUrl, sPostData, Callback);
	}
	/**
	 * 发送POST请求
	 *
	 * @param strUrl      目标网站地址
	 * @param strData     POST的参数
	 * @param Callback ResultCallBack回调
	 */
	public static void Http_POST(final String strUrl, final String strData,  final GMInterface.HttpCallback Callback) {
		new Thread(() -> {
			HttpURLConnection connection = null;
			try {
				String strResultText = "";
				URL url_tmp = new URL(strUrl);
				connection = (HttpURLConnection) url_tmp.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setInstanceFollowRedirects(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setRequestProperty("Cookie", "");
				try (DataOutputStream wr = new DataOutputStream(connection.getOutputStream())) {
				String content = strData;
				// writeBytes keeps only the low byte of each char, so strData must already be
				// ASCII; URL-encoded data from the map overloads is.
				wr.writeBytes(content);
				wr.flush();
				wr.close();
				}
				// Any other status code skips reading and still reports success with empty text.
				if (connection.getResponseCode() == 200) {
					try (InputStreamReader input = new InputStreamReader(connection.getInputStream());
						 BufferedReader buffer = new BufferedReader(input)) {
					String inputLine;
					while ((inputLine = buffer.readLine()) != null) {
						strResultText += inputLine;
					}
					input.close();
					}
				}
				connection.disconnect();
				// Success is reported only after the body is read and the connection closed;
				// exceptions fall through to the (false, "") callback.
				Callback.Result(true, strResultText);
				return;
			} catch (ConnectTimeoutException ex) {
				ex.printStackTrace();
				Log.e(TAG, "=== SDK Log ===  Http_POST ConnectTimeoutException:" + ex.getMessage());
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
				Log.e(TAG, "=== SDK Log ===  Http_POST MalformedURLException:" + ex.getMessage());
			} catch (IOException ex) {
				ex.printStackTrace();
				Log.e(TAG, "=== SDK Log ===  Http_POST IOException:" + ex.getMessage());
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e(TAG, "=== SDK Log ===  Http_POST Exception:" + ex.getMessage());
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
			Callback.Result(false, "");
		}).start();
	}

	public static String getKeyHash(Context context) {
		PackageInfo packageInfo;
		String keyHash = "";
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// With several signatures only the last one's hash is kept; "SHA" selects SHA-1.
			for (Signature signature : packageInfo.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// Base64.DEFAULT appends a line break to the result.
				keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// On either failure the exception message is returned in place of a hash.
			keyHash = e.getMessage();
		} catch (NoSuchAlgorithmException e) {
			keyHash = e.getMessage();
		}
		return keyHash;
	}
	public static String getAssetsFile(Context context, String fileName){
		try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
			 BufferedReader bufReader = new BufferedReader(inputReader)) {
			String line="";
			StringBuffer sb = new StringBuffer("");
			while((line = bufReader.readLine()) != null) {
				sb.append(line);
				// A newline follows every line, including the last; any failure returns "".
				sb.append("\n");
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	/* 启动应用程序 */
	public static void StartApp(Context _context, String _packageName) {
		PackageInfo pi = null;
		try {
			pi = _context.getPackageManager().getPackageInfo(_packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A missing package was only logged, so nothing is started.
		if(pi == null){
			return;
		}
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);
		List<ResolveInfo> apps = _context.getPackageManager().queryIntentActivities(
				resolveIntent, 0);
		// Takes the first launcher activity the query resolves in that package.
		ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
		if (ri != null) {
			String packageName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(packageName, className);
			// The context is cast to Activity, so passing any other context type throws
			// ClassCastException.
			intent.setComponent(cn);
			((Activity)_context).startActivity(intent);
		}
	}
	public static void openApplicationMarket(Context ctx , String pkg) {
		try{
			String str="market://details?id=" + pkg;
			Intent localIntent = new Intent("android.intent.action.VIEW");
			localIntent.setData(Uri.parse(str));
			ctx.startActivity(localIntent);
		}catch(Exception e){
			e.printStackTrace();

			// When the market URI cannot be opened, a toast is shown and a fixed web page is
			// opened instead; that address does not use pkg, and this second startActivity is not
			// guarded.
			String error="打开应用商店失败";
			Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();

			// 应用商店无法打开时，改为网页打开
			String str = "http://app.mi.com/detail/163525?ref=search";
			Intent localIntent = new Intent("android.intent.action.VIEW");
			localIntent.setData(Uri.parse(str));
			ctx.startActivity(localIntent);
		}
	}



	/**
	 * json转换为Map(递归)
	 *
	 * @param json json
	 * @return 转换结果
	 */
	public static Map<String, Object> jsonToMap(String json) {
		// 去掉首位空格
		json = json.trim();
		Map<String, Object> map = new HashMap<>();
		JSONArray array;
		try {
			if (json.startsWith("[")) { // 如果是数组的话

				// Arrays become maps keyed "0", "1", …, so "[1,{\"a\":2}]" gives
				// {"0":"1","1":{"a":"2"}}; nested values recurse and scalars are stored as
				// strings.
				array = new JSONArray(json);

				for (int i = 0; i < array.length(); i++) {
					Object v = array.get(i);
					if (v instanceof JSONArray || v instanceof JSONObject) {
						map.put(i + "", jsonToMap(v.toString().trim()));
					} else {
						map.put(i + "", array.getString(i));
					}
				}
			} else if (json.startsWith("{")) { // 如果是对象的话
				JSONObject data = new JSONObject(json);
				Iterator<String> it = data.keys();
				while (it.hasNext()) {
					String key = it.next();
					Object value = data.get(key);
					if (value instanceof JSONArray || value instanceof JSONObject) {
						map.put(key, jsonToMap(value.toString().trim()));
					} else {
						map.put(key, value.toString().trim());
					}
				}
			} else {
				// Text starting with neither bracket is logged and yields an empty map, whereas a
				// parse error yields null.
				Log.e("异常", "json2Map: 字符串格式错误");
			}
		} catch (JSONException e) {
			Log.e("异常", "json2Map: ", e);
			return null;
		}
		return map;
	}
	/**
	 * 随机生成指定长度的字符串
	 *
	 * @param length 字符串长度
	 * @return 随机字符串
	 */
	public static String randomStr(int length) {
		String dic = "0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
		return randomStr(length, dic);
	}
	/**
	 * 随机生成指定内容指定长度的字符串
	 *
	 * @param length  字符串长度
	 * @param content 可选字符
	 * @return 随机字符串
	 */
	public static String randomStr(int length, String content) {
		String str = "";
		// Each position draws one piece of content.split("") uniformly via Random.
		String[] strs = content.split("");
		Random rand = new Random();
		for (int i = 0; i < length; i++) {
			str += strs[rand.nextInt(strs.length)];
		}
		return str;
	}

	public static void initFBSdk(){
		try {
			if (!FacebookSdk.isInitialized()) {
				// The client token is set before sdkInitialize so initialization can use it; an
				// empty value skips that step. Nothing runs if the SDK is already initialized, and
				// exceptions are only logged.
				String client_token = Res.getString(mContext, "facebook_client_token");
				if (!"".equals(client_token)) {
					FacebookSdk.setClientToken(client_token);
				}
				FacebookSdk.sdkInitialize(mContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String MD5(String s) {
		char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
		try {
			// getBytes uses the platform default charset.
			byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes());
			StringBuilder ret = new StringBuilder(bytes.length * 2);
			for (int i=0; i<bytes.length; i++) {
				// Each byte becomes two hex chars: 0xAB gives 'a' from (0xAB>>4)&0x0f and 'b' from
				// 0xAB&0x0f; the mask also drops the sign bits of negative bytes.
				ret.append(hexDigits[(bytes[i] >> 4) & 0x0f]);
				ret.append(hexDigits[bytes[i] & 0x0f]);
			}
			return ret.toString();
		}
		catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		}
	}

	/*
	 * Base64 Encode
	 * */
	public static String Base64EnCoding(String strText){
		if(strText == null){
			return "";
		}
		if(strText.length() == 0){
			return "";
		}
		byte[] byteText = strText.getBytes();
		// NO_WRAP keeps the output on one line with no trailing newline.
		int base64Flags = Base64.NO_WRAP;
		return Base64.encodeToString(byteText, base64Flags);
	}
	/*
	 * Base64 Decode
	 * */
	public static String Base64Decoding(String strText){
		if(strText == null){
			return "";
		}
		if(strText.length() == 0){
			return "";
		}
		byte[] byteText = strText.getBytes();
		// Malformed Base64 makes decode throw IllegalArgumentException; decoded bytes are read in
		// the default charset.
		return new String(Base64.decode(byteText, Base64.DEFAULT));
	}
}
