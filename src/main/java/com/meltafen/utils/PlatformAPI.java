/*
 * Sends HTTP requests to a platform backend for login, registration, user-key status, account
 * reactivation, balance, payment and logging, and builds the pay and account-management page URLs.
 * Most methods read the API domain or URL from AppConfigModel, the stored UserKey from
 * AppDataModel and per-session values such as ServerId, role fields, ItemCode and Extra from
 * RAMData. They then add a UTC timestamp with a matching HashSign from getHashSign and the device
 * string from getConfigString, and send everything through common.Http_POST or Http_GET. An
 * anonymous callback turns network failure, a null JSON body, the numeric "code" field or a thrown
 * exception into onResult or AsyncListener calls, mostly with localized text from Res.string. The
 * GMPay, payment-result and log calls differ: they pack their query string into one SDKEncrypt1
 * hash keyed by PayKey and post only that field.
 */
package com.meltafen.utils;

import android.content.Context;
import android.util.Log;

import com.meltafen.GMInterface;
import com.meltafen.Res;
import com.meltafen.common;
import com.meltafen.model.AppConfigModel;
import com.meltafen.model.AppDataModel;
import com.meltafen.model.EnumDT;
import com.meltafen.model.RAMData;
import com.meltafen.model.UserModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlatformAPI {
    /**
     * Appended to the MD5 input in getHashSign and in the Sign values of OrtherLogin and Register,
     * so changing it changes every signature this class sends.
     */
    private String Key = "YOUR_API_KEY";
    /**
     * Shared instance created by the first init call; later init calls return it unchanged.
     */
    private static PlatformAPI _this = null;
    /**
     * Used to resolve resource strings, read the locale and package name, compute the key hash and
     * collect device fields.
     */
    private Context mContext = null;
    /**
     * Public, so callers can create instances with their own context alongside the shared one from
     * init.
     */
    public PlatformAPI(Context context)
    {
        this.mContext = context;
    }
    /**
     * Takes common.mContext at the moment of the first call, so that context must already be set;
     * the instance keeps it from then on.
     */
    public static PlatformAPI init(){
        if(_this == null){
            _this = new PlatformAPI(common.mContext);
        }
        return _this;
    }

    /**
     * 平台用户登入(帐号密码登入)
     *
     * @param username 帐号名称
     * @param password 密码
     */
    public void Login(final String username, String password, final GMInterface.onResult result)
    {
        // An empty APIDomain stops the method before any request is made, and the callback is not
        // called, so the caller gets no result in that case.
        String APIDomain = AppConfigModel.init().getString("APIDomain");
        if("".equals(APIDomain))
        {
            Log.e(common.TAG,"=== SDK Log ===  找不到配置");
            return;
        }

        // Builds a form body. TypeId comes first without a leading '&', and later fields are
        // joined with '&'.
        StringBuffer strParams = new StringBuffer();
        strParams.append(String.format("TypeId=%d", EnumDT.ENUserType.Platform.index));
        // U and P go through formEncode so that '&', '=' or spaces in credentials stay inside one
        // field; for example "a b&c" is sent as "a+b%26c".
        strParams.append(String.format("&U=%s", formEncode(username)));
        strParams.append(String.format("&P=%s", formEncode(password)));
        // AdsId is sent as the fixed value "0".
        strParams.append(String.format("&AdsId=%s", "0"));
        strParams.append(String.format("&ServerId=%s",  RAMData.getString("ServerId")));

        // SDKTime and HashSign are computed from the same sdkTime string, so the hash can only be
        // checked against the timestamp sent alongside it.
        String sdkTime=String.valueOf(common.getUTCTimeStamp());
        String hashSign=getHashSign(sdkTime);

        strParams.append(String.format("&SDKTime=%s", sdkTime)); //加入时间戳
        strParams.append(String.format("&HashSign=%s", hashSign)); //加入验证


        // Appends GameId, ChannelId, SystemId, AdId and the device fields produced by
        // getConfigString.
        strParams.append(String.format("&%s", getConfigString())); //加入设备信息


        // Declared final because the callback below uses it in log and error messages.
        final String url = String.format("%s/API/User/LoginPass.ashx", APIDomain);
        common.Http_POST(url, strParams.toString(), new GMInterface.HttpJsonCallback() {


            @Override
            public void Result(boolean isSucc, JSONObject result_json) {

                // Every unsuccessful transport result is reported as the network-timeout text with
                // error code 1, after the URL is logged through OKGLog.
                if (!isSucc) {
                    OKGLog.i(mContext,"PlatformAPI.Login 登入超时，url：%s", url);

                    result.onError(1, mContext.getString(Res.string(mContext,"sdk_networkTimeout")));
                    return;
                }

                // The request went through but produced no JSON object; the error text has the URL
                // appended.
                if (result_json == null) {
                    Log.e(common.TAG, "=== SDK Log ===  result is null:" + url);
                    String msg = mContext.getString(Res.string(mContext, "sdk_haveerror")) + url;
                    result.onError(1, msg);
                    return;
                }

                try {
                    // Maps the server code. 0 passes the raw "data" value, whatever JSON type it
                    // is, to onSuccess. 1, 2 and 3 use the matching sdk_api_loginerror resource
                    // with the code in brackets, so code 2 yields the loginerror2 text plus "[2]".
                    // Any other code yields "Error code:" and the number.
                    int code = JsonUtil.getInt(result_json, "code");
                    switch (code) {
                        case 0: //成功
                            result.onSuccess(0, result_json.get("data"));
                            break;
                        case 1:
                            // For code 1, the locally stored UserModel record for this user name
                            // is deleted before the error is reported.
                            new UserModel(mContext).where("UserName", username).del();
                            result.onError(1, mContext.getString(Res.string(mContext, "sdk_api_loginerror1")) + "[1]");
                            break;
                        case 2:
                            result.onError(1, mContext.getString(Res.string(mContext, "sdk_api_loginerror2")) + "[2]");
                            break;
                        case 3:
                            result.onError(1, mContext.getString(Res.string(mContext, "sdk_api_loginerror3")) + "[3]");
                            break;
                        default:
                            result.onError(1, "Error code:" + code);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(common.TAG, "=== SDK Log ===  JSONException:" + e.getMessage());

                    // Exceptions from parsing, the data lookup or the callbacks themselves end up
                    // here, so if onSuccess throws, onError is also called with the exception
                    // message.
                    if (result != null) {
                        result.onError(1, e.getMessage());
                    }
                }

            }

        });
    }

    /**
     * Delegates with the Facebook user type and an empty user name, so the signing key is built
     * only from the non-empty Facebook id, email and token.
     */
    public void FacebookLogin(String fbuserid, String fbemail, String fbtoken_for_business, final GMInterface.onResult result)
    {
        OrtherLogin(EnumDT.ENUserType.Facebook.index,"", fbuserid, fbemail, fbtoken_for_business, result);
    }

    /**
     * Delegates with the guest type and three empty Facebook fields, so the signing key is the
     * guest name alone.
     */
    public void GuestLogin(String guese_name, final GMInterface.onResult result)
    {
        OrtherLogin(EnumDT.ENUserType.Guest.index,guese_name, "", "","",result);
    }
    /**
     * 第三方用戶登入(facebook 和 Guest)
     *
     */
    private void OrtherLogin(int TypeId, String username,String fbuserid, String fbemail, String fbtoken_for_business, final GMInterface.onResult result)
    {
        String APIDomain = AppConfigModel.init().getString("APIDomain");
        if("".equals(APIDomain))
        {
            Log.e(common.TAG,"=== SDK Log ===  找不到配置");
            return;
        }

        // Starts the signing key as the user name. A non-empty fbuserid replaces it, and a
        // non-empty email and token are appended in that order. For example, with user name "", id
        // "123", email "a@b" and token "", the key is "123a@b".
        String key = username;

        StringBuffer strParams = new StringBuffer();

        // In this method every field, including the first, is prefixed with '&'.
        strParams.append(String.format("&TypeId=%d", TypeId));
        // U is appended as given, without formEncode.
        strParams.append(String.format("&U=%s", username));

        // isEmpty is called on each of the three Facebook strings, so callers must pass empty
        // strings rather than null for missing values; the two wrappers above do this.
        if(!fbuserid.isEmpty()){
            strParams.append(String.format("&FBId=%s", fbuserid));
            key = fbuserid;
        }


        if(!fbemail.isEmpty()){
            strParams.append(String.format("&FBEmail=%s", fbemail));
            key += fbemail;
        }

        if(!fbtoken_for_business.isEmpty()) {
            strParams.append(String.format("&FBToken_for_business=%s", fbtoken_for_business));
            key +=  fbtoken_for_business;
        }

        strParams.append(String.format("&AdsId=%s", "0"));
        strParams.append(String.format("&ServerId=%s",  RAMData.getString("ServerId")));

        String sdkTime=String.valueOf(common.getUTCTimeStamp());
        String hashSign=getHashSign(sdkTime);

        strParams.append(String.format("&SDKTime=%s", sdkTime)); //加入时间戳
        strParams.append(String.format("&HashSign=%s", hashSign)); //加入验证


        // Sign is the upper-case MD5 of the accumulated key followed by Key, so the server must
        // rebuild the key from the same non-empty fields in the same order.
        strParams.append(String.format("&Sign=%s", SDKEncrypt1.MD5(key+Key).toUpperCase())); //加入Sign



        // Extra comes from RAMData; Login does not send it.
        strParams.append(String.format("&Extra=%s", RAMData.getString("Extra")));
        strParams.append(String.format("&%s", getConfigString())); //加入设备信息


        // Uses the same endpoint as Login, with TypeId telling the server which login type is
        // meant.
        final String url = String.format("%s/API/User/LoginPass.ashx", APIDomain);
        // Keeps a final reference to the body so the failure log in the callback can print the
        // request parameters.
        final StringBuffer finalStrParams = strParams;
        common.Http_POST(url, strParams.toString(), new GMInterface.HttpJsonCallback() {


            @Override
            public void Result(boolean isSucc, JSONObject result_json) {

                if (!isSucc) {
                    OKGLog.i(mContext,"PlatformAPI.Login 登入超时，url：%s?%s", url, finalStrParams);

                    result.onError(1, mContext.getString(Res.string(mContext,"sdk_networkTimeout")));
                    return;
                }

                if (result_json == null) {
                    Log.e(common.TAG, "=== SDK Log ===  result is null:" + url);
                    String msg = mContext.getString(Res.string(mContext, "sdk_haveerror")) + url;
                    result.onError(1, msg);
                    return;
                }

                try {
                    // Codes 0 to 2 are handled as in Login, but code 1 does not delete a local
                    // user record here. Code 3 gives the fixed text "Sign Error:[3]", and any
                    // other code uses the "Error" resource followed by the code in brackets.
                    int code = JsonUtil.getInt(result_json, "code");
                    switch (code) {
                        case 0: //成功
                            result.onSuccess(0, result_json.get("data"));
                            break;
                        case 1:
                            result.onError(1, mContext.getString(Res.string(mContext, "sdk_api_loginerror1")) + "[1]");
                            break;
                        case 2:
                            result.onError(1, mContext.getString(Res.string(mContext, "sdk_api_loginerror2")) + "[2]");
                            break;
                        case 3:
                            result.onError(1,  "Sign Error:[3]");
                            break;
                        default:
                            result.onError(1, mContext.getString(Res.string(mContext, "Error")) + "["+code+"]");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(common.TAG, "=== SDK Log ===  JSONException:" + e.getMessage());

                    if (result != null) {
                        result.onError(1, e.getMessage());
                    }
                }

            }

        });
    }

    /**
     * 查询 UserKey 状态
     *
     * @param userKey 登入用户的UserKey
     * @param result  code 1 时带回空 Map，code 2 时带回含 UserKey 的 Map
     */
    public void GMUserStatus(String userKey, final GMInterface.onResult result)
    {
        // An empty APIDomain returns without calling the callback.
        String APIDomain = AppConfigModel.init().getString("APIDomain");
        if("".equals(APIDomain))
        {
            Log.e(common.TAG,"=== SDK Log ===  找不到配置");
            return ;
        }

        String sdkTime=String.valueOf(common.getUTCTimeStamp());
        String hashSign=getHashSign(sdkTime);

        // Sends everything as a GET query string. getConfigString already begins with '&', so it
        // is placed directly after the ServerId value, giving for example
        // "...&ServerId=5&GameId=...".
        final String url = String.format("%s/API/User/GetUserKeyStatus.ashx?userkey=%s&SDKTime=%s&HashSign=%s&ServerId=%s%s",
                APIDomain, userKey,sdkTime,hashSign, RAMData.getString("ServerId"), getConfigString());

        common.Http_GET(url, new GMInterface.HttpJsonCallback() {

            @Override
            public void Result(boolean isSucc, JSONObject result_json) {
                if (!isSucc) {
                    result.onError(1, mContext.getString(Res.string(mContext,"sdk_networkTimeout")));
                    return;
                }

                if (result_json == null) {
                    Log.e(common.TAG, "=== SDK Log ===  result is null:" + url);
                    String msg = mContext.getString(Res.string(mContext, "sdk_haveerror")) + url;
                    result.onError(1, msg);
                    return;
                }
                try {
                    // Reads the code before building the map, so a missing or invalid code goes to
                    // the catch block before any callback is made.
                    int code = JsonUtil.getInt(result_json, "code");
                    Map<String, Object> data = new HashMap<String, Object>();
                    // The outcome is carried by the first onSuccess argument. Code 1 gives success
                    // with an empty map, code 2 gives success with a map holding the "data" string
                    // under UserKey, and code 0 or any other code gives onError with an empty
                    // message.
                    switch (code) {
                        case 0:
                            result.onError(1, "");
                            break;
                        case 1:
                            result.onSuccess(1,data);
                            break;
                        case 2:
                            data.put("UserKey",result_json.getString("data"));
                            result.onSuccess(2,data);
                            break;
                        default:
                            result.onError(1, "");
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("GMAPI", "=== SDK Log ===  JSONException:" + e.getMessage());

                    // Parse failures are reported like unknown codes, with code 1 and an empty
                    // message.
                    result.onError(1, "");

                }
            }

        });
    }
    /**
     * 平台用户注册(帐号密码注册)
     *
     * @param username
     * @param password
     * @param password2
     */
    public void Register(String username, String password, String password2, final GMInterface.onResult callback)
    {
        // An empty APIDomain returns without calling the callback.
        String APIDomain = AppConfigModel.init().getString("APIDomain");
        if("".equals(APIDomain))
        {
            Log.e("GMAPI","=== SDK Log ===  找不到配置");
            return ;
        }

        StringBuffer strParams = new StringBuffer();
        strParams.append(String.format("&TypeId=%d", EnumDT.ENUserType.Platform.index));
        // The user name is appended as given, while both password fields below are form-encoded.
        strParams.append(String.format("&U=%s", username));
        strParams.append(String.format("&P=%s", formEncode(password)));
        strParams.append(String.format("&C=%s", formEncode(password2)));


        // Sends the currently stored UserKey, and also uses it as the only variable input of the
        // Sign below, so Sign does not depend on the user name or passwords.
        String userKey = AppDataModel.init().getString("UserKey");
        strParams.append(String.format("&UserKey=%s", userKey)); //加入用户秘钥

        strParams.append(String.format("&AdsId=%s", "0"));
        strParams.append(String.format("&ServerId=%s",  RAMData.getString("ServerId")));

        // Only SDKTime is added here; no HashSign is sent with registration.
        strParams.append(String.format("&SDKTime=%s", String.valueOf(common.getUTCTimeStamp()))); //加入时间戳

        strParams.append(String.format("&Sign=%s", SDKEncrypt1.MD5(userKey+Key).toUpperCase())); //加入Sign

        strParams.append(String.format("&%s", getConfigString())); //加入设备信息


        // The callback uses this final URL in its error messages.
        final String url = String.format("%s/API/User/RegPass.ashx", APIDomain);


        common.Http_POST(url, strParams.toString(), new GMInterface.HttpJsonCallback() {

            @Override
            public void Result(boolean isSucc, JSONObject result_json) {
                if (!isSucc) {
                    callback.onError(1, mContext.getString(Res.string(mContext,"sdk_networkTimeout")));
                    return;
                }

                if (result_json == null) {
                    Log.e("GMAPI", "=== SDK Log ===  result is null:" + url);
                    String msg = mContext.getString(Res.string(mContext, "sdk_haveerror")) + url;
                    callback.onError(1, msg);
                    return;
                }

                try {
                    // getInt throws if "code" is missing or not numeric, which sends control to
                    // the catch block and reports the exception message.
                    int code = result_json.getInt("code");
                    switch (code) {
                        case 0: //成功
                            // On success the "data" string is passed to onSuccess unchanged.
                            String Password = result_json.getString("data");
                            callback.onSuccess(0, Password);
                            break;
                        // Codes 1 and 3 to 8 each look up a resource named sdk_api_registererror
                        // followed by the code; code 5, for example, gives the registererror5 text
                        // plus "[5]". Code 2 and any code not listed fall to the default "Error
                        // code:" text.
                        case 1:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            String msg = mContext.getString(Res.string(mContext, "sdk_api_registererror" + code)) + "[" + code + "]";
                            callback.onError(1, msg);
                            break;
                        default:
                            callback.onError(1, "Error code:" + code);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("GMAPI", "=== SDK Log ===  JSONException:" + e.getMessage());

                    if (callback != null) {

                        callback.onError(1, e.getMessage());
                    }
                }

            }

        });

    }

    /**
     * Posts an Action=Relieve request with the given UserKey to the DisableAccount endpoint and
     * reports through an AsyncListener, which may be null because every call to it is guarded.
     */
    public void AccountReactivate(String userKey,final GMInterface.AsyncListener listener)
    {
        String APIDomain = AppConfigModel.init().getString("APIDomain");
        if("".equals(APIDomain))
        {
            Log.e(common.TAG,"=== SDK Log ===  找不到配置");
            return;
        }
        StringBuffer params = new StringBuffer();
        // String.format with no arguments just returns the literal here.
        params.append(String.format("&Action=Relieve"));

        params.append(String.format("&UserKey=%s", userKey));
        params.append(String.format("&%s", getConfigString()));

        final String url = String.format("%s/API/User/DisableAccount.ashx", APIDomain);
        final StringBuffer finalStrParams = params;
        common.Http_POST(url, params.toString(), new GMInterface.HttpJsonCallback() {

            @Override
            public void Result(boolean isSucc, JSONObject result_json) {
                if (!isSucc) {
                    // The failure log uses the same text as Login, followed by the URL and body.
                    OKGLog.i(mContext,"PlatformAPI.Login 登入超时，url：%s?%s", url, finalStrParams);
                    if(listener!=null)
                    {
                        listener.onResult(1, mContext.getString(Res.string(mContext,"sdk_networkTimeout")));
                    }
                    return;
                }

                if (result_json == null) {
                    Log.e(common.TAG, "=== SDK Log ===  result is null:" + url);
                    String msg = mContext.getString(Res.string(mContext, "sdk_haveerror")) + url;
                    if(listener!=null)
                    {
                        listener.onResult(1,msg);
                    }
                    return;
                }

                try {
                    // Code 0 calls the listener with (0, null). Any other code is passed through
                    // unchanged together with the server's "msg"; if "msg" is missing, getString
                    // throws and the catch block reports code 1 instead.
                    int code = JsonUtil.getInt(result_json, "code");
                    if (code == 0) {
                        if(listener!=null) listener.onResult(0, null);
                    } else {
                        String msg = result_json.getString("msg");
                        if(listener!=null) listener.onResult(code, msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(common.TAG, "=== SDK Log ===  JSONException:" + e.getMessage());
                    if(listener!=null) {
                        listener.onResult(1, e.getMessage());
                    }
                }
            }

        });
    }

    /**
     * 返回充值首页URL
     */
    public String BuildPayUrl()
    {
        // Any exception while building, such as PayTypeList not being valid JSON, makes the method
        // return an empty string instead of a URL.
        try {
            String PayURL = AppConfigModel.init().getString("PayURL");
            StringBuffer strParams = new StringBuffer();

            String userKey = AppDataModel.init().getString("UserKey");

            // Chooses '&' or '?' to join UserKey depending on whether PayURL already has a query.
            // For example "p/x?a=1" becomes "p/x?a=1&UserKey=K", and "p/x" becomes
            // "p/x?UserKey=K".
            int iFind = PayURL.indexOf("?");
            if (iFind >= 0) {
                strParams.append(String.format("%s&UserKey=%s", PayURL, userKey));
            } else {
                strParams.append(String.format("%s?UserKey=%s", PayURL, userKey));
            }


            strParams.append(String.format("&ServerId=%s",  RAMData.getString("ServerId")));

            strParams.append(String.format("&ItemCode=%s", RAMData.getString("ItemCode")));


            strParams.append(String.format("&RoleId=%s", RAMData.getString("RoleId")));


            strParams.append(String.format("&RoleName=%s", RAMData.getString("RoleName")));


            strParams.append(String.format("&RoleLevel=%s", RAMData.getString("RoleLevel")));


            strParams.append("&isHeader=0"); //是否强制显示带头部
            // Uses the device locale's country code as the key into the PayTypeList configuration.
            String contry = mContext.getResources().getConfiguration().locale.getCountry();

            // PayTypeList must be a JSON object keyed by country code, with "Default" as the
            // fallback. With {"TW":"1,2","Default":"3"}, country "TW" sends "1,2" and any other
            // country sends "3". If "Default" is missing too, optString yields an empty value.
            JSONObject payTypeList = new JSONObject(AppConfigModel.init().getString("PayTypeList"));
            String payType = "";
            if (payTypeList.opt(contry) != null) {
                payType = payTypeList.optString(contry);
            } else {
                payType = payTypeList.optString("Default");
            }
            strParams.append(String.format("&PayTypeIdList=%s",payType));

            // Each of the four isSelect flags is read as an int from configuration and sent as 1
            // or 0.
            strParams.append(String.format("&isSelectGame=%s", AppConfigModel.init().getInt("isSelectGame"))); //是否允许选择游戏:1允许，0不允许

            strParams.append(String.format("&isSelectPackage=%s", AppConfigModel.init().getInt("isSelectPackage"))); //是否允许选择游戏套餐:1允许，0不允许

            strParams.append(String.format("&isSelectArea=%s", AppConfigModel.init().getInt("isSelectArea"))); //是否允许选择区域:1允许，0不允许

            strParams.append(String.format("&isSelectCard=%s", AppConfigModel.init().getInt("isSelectCard"))); //是否允许选择官方卡:1允许，0不允许

            // SDKTime and HashSign share one sdkTime value, as in the API calls.
            String sdkTime=String.valueOf(common.getUTCTimeStamp());
            String hashSign=getHashSign(sdkTime);

            strParams.append(String.format("&SDKTime=%s", sdkTime)); //加入时间戳

            strParams.append(String.format("&HashSign=%s", hashSign)); //加入验证

            strParams.append(String.format("&Extra=%s", RAMData.getString("Extra")));

            // _t uses the local millisecond clock, separate from the SDKTime value taken from
            // common.getUTCTimeStamp.
            strParams.append(String.format("&_t=%s", System.currentTimeMillis()));

            strParams.append(String.format("&%s", getConfigString())); //加入设备信息


            return strParams.toString();

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same pay URL shape, with four differences: isHeader=0 starts the query, game and package
     * selection are fixed to 1, UserKey comes later, and no server, role or item fields are added.
     * Any exception returns an empty string.
     */
    public String BuildPayUrl_FloatMenuCall()
    {
        try {
            String PayURL = AppConfigModel.init().getString("PayURL");
            StringBuffer strParams = new StringBuffer();


            // Picks '&' or '?' as the joiner, exactly as BuildPayUrl does.
            int iFind = PayURL.indexOf("?");
            if (iFind >= 0) {
                strParams.append(String.format("%s&isHeader=0", PayURL));
            } else {
                strParams.append(String.format("%s?isHeader=0", PayURL));
            }
            String contry = mContext.getResources().getConfiguration().locale.getCountry();

            // Country lookup with the "Default" fallback, as in BuildPayUrl.
            JSONObject payTypeList = new JSONObject(AppConfigModel.init().getString("PayTypeList"));
            String payType = "";
            if (payTypeList.opt(contry) != null) {
                payType = payTypeList.optString(contry);
            } else {
                payType = payTypeList.optString("Default");
            }
            strParams.append(String.format("&PayTypeIdList=%s",payType));

            strParams.append("&isSelectGame=1");

            strParams.append("&isSelectPackage=1");

            strParams.append(String.format("&isSelectArea=%s", AppConfigModel.init().getInt("isSelectArea"))); //是否允许选择区域:1允许，0不允许

            strParams.append(String.format("&isSelectCard=%s", AppConfigModel.init().getInt("isSelectCard"))); //是否允许选择官方卡:1允许，0不允许

            strParams.append(String.format("&UserKey=%s", AppDataModel.init().getString("UserKey"))); //加入用户秘钥

            String sdkTime=String.valueOf(common.getUTCTimeStamp());
            String hashSign=getHashSign(sdkTime);

            strParams.append(String.format("&SDKTime=%s", sdkTime)); //加入时间戳

            strParams.append(String.format("&HashSign=%s", hashSign)); //加入验证

            strParams.append(String.format("&Extra=%s", RAMData.getString("Extra")));

            strParams.append(String.format("&_t=%s", System.currentTimeMillis()));

            strParams.append(String.format("&%s", getConfigString())); //加入设备信息


            return strParams.toString();

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 请求 getOrderSN，不处理返回结果
     */
    public void BalanceUnBrush()
    {
        String APIDomain = AppConfigModel.init().getString("APIDomain");
        if(APIDomain == null || APIDomain == "")
        {
            Log.e("GMAPI","=== SDK Log ===  找不到配置");
            return ;
        }

        String userKey = AppDataModel.init().getString("UserKey");


        // Puts the getOrderSN action, the stored UserKey and the config fields into the query
        // string.
        String strParams = String.format("action=getOrderSN&userkey=%s&%s", userKey, getConfigString());

        final String url = String.format("%s/API/Pay/Recharge.ashx?%s", APIDomain, strParams);

        // The response is ignored, so the caller is never told whether this request succeeded.
        common.Http_GET(url, new GMInterface.HttpCallback() {

            @Override
            public void Result(boolean isSucc, String result) {
            }

        });

    }
    public void BalancePay(String OrderSN, final GMInterface.onResult result)
    {
        // The URL is built from APIDomain without checking whether it is empty.
        String url = String.format("%s/API/Pay/Recharge.ashx", AppConfigModel.init().getString("APIDomain"));

        // Sent as a map body, so the field order depends on HashMap iteration rather than on the
        // order of the put calls.
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("UserKey",AppDataModel.init().getString("UserKey"));

        params.put("GameId",AppConfigModel.init().getInt("GameId"));

        params.put("ChannelId",AppConfigModel.init().getString("ChannelId"));

        params.put("SystemId",String.valueOf(AppConfigModel.init().getString("SystemId")));

        params.put("ServerId", RAMData.getString("ServerId"));


        params.put("GameOrderSN", OrderSN);

        // OldPayTypeId and PayId are sent as fixed values.
        params.put("OldPayTypeId", 36);
        params.put("PayId","1");



        params.put("ItemCode",RAMData.getString("ItemCode"));


        params.put("RoleId", RAMData.getString("RoleId"));


        params.put("RoleName", RAMData.getString("RoleName"));


        params.put("RoleLevel", String.valueOf(RAMData.getString("RoleLevel")));


        params.put("Extra", RAMData.getString("Extra"));

        // The package name is taken directly from the context here, not from getConfigString.
        params.put("PackName", mContext.getPackageName());


        // SDKTime and HashSign share one sdkTime value so the signature matches the timestamp
        // sent.
        String sdkTime=String.valueOf(common.getUTCTimeStamp());
        String hashSign=getHashSign(sdkTime);

        params.put("SDKTime", sdkTime); //加入时间戳

        params.put("HashSign", hashSign); //加入验证

        params.put("_t", String.valueOf(System.currentTimeMillis()));

        common.Http_POST(url, params, new GMInterface.HttpJsonCallback() {

            @Override
            public void Result(boolean isSucc, JSONObject result_json) {

                if (!isSucc) {
                    result.onError(1, mContext.getString(Res.string(mContext,"sdk_networkTimeout")));
                    return;
                }

                if (result_json == null) {
                    Log.e("GMAPI", "=== SDK Log ===  result is null:" + url);
                    String msg = mContext.getString(Res.string(mContext, "sdk_haveerror")) + url;
                    result.onError(1, msg);
                    return;
                }

                try {
                    int code = JsonUtil.getInt(result_json, "code");
                    // On success only data.OrderSN is returned; a data value that is not an
                    // object, or that lacks OrderSN, throws and is reported from the catch block.
                    if (code == 0) {
                        result.onSuccess(0, result_json.getJSONObject("data").get("OrderSN"));
                    } else {
                        // Codes above 100 share one message; other non-zero codes use a resource
                        // named sdk_api_balanceerror followed by the code. For example, 7 gives
                        // the balanceerror7 text plus "[7]", and 150 gives the DaYu100 text plus
                        // "[150]".
                        if (code>100){
                            result.onError(1, mContext.getString(Res.string(mContext, "sdk_api_balanceerrorDaYu100")) + "[" + code + "]");

                        }else{
                            String msg = "sdk_api_balanceerror" + code;
                            result.onError(1, mContext.getString(Res.string(mContext, msg)) + "[" + code + "]");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("GMAPI", "=== SDK Log ===  BalancePay error :" + e.getMessage());

                    if (result != null) {
                        result.onError(1, e.getMessage());
                    }
                }
            }

        });
    }

    /**
     * 获取钻石数量
     *
     * @param result
     */
    public void getBalance(final GMInterface.onResult result)
    {

        // Uses only the stored UserKey as a query parameter and adds neither a signature nor the
        // config fields.
        String userKey = AppDataModel.init().getString("UserKey");


        String strParams = String.format("userkey=%s", userKey);

        final String url = String.format("%s/API/User/GetUserCash.ashx?%s", AppConfigModel.init().getString("APIDomain"), strParams);

        // Logs the full request URL at error level before sending.
        Log.e("GMAPI", "=== SDK Log ===  GetUserCash:" + url);

        common.Http_GET(url, new GMInterface.HttpJsonCallback() {

            @Override
            public void Result(boolean isSucc, JSONObject result_json) {
                if (!isSucc) {
                    result.onError(1, mContext.getString(Res.string(mContext,"sdk_networkTimeout")));
                    return;
                }

                if (result_json == null) {
                    Log.e("GMAPI", "=== SDK Log ===  result is null:" + url);
                    String msg = mContext.getString(Res.string(mContext, "sdk_haveerror")) + url;
                    result.onError(1, msg);
                    return;
                }

                try {
                    // A missing or non-numeric code throws and is reported with the exception
                    // message.
                    int code = result_json.getInt("code");
                    if (code == 0) {
                        // Passes the raw "data" value, of whatever JSON type, to the callback.
                        result.onSuccess(0, result_json.get("data"));
                    } else {
                        result.onError(1, mContext.getString(Res.string(mContext, "Error")) + "["+code+"]");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("GMAPI", "=== SDK Log ===  JSONException:" + e.getMessage());

                    if (result != null) {

                        result.onError(1, e.getMessage());
                    }
                }

            }

        });
    }

    /**
     * 獲取付款提醒模式
     *
     * @param VipLv                                  用戶VIP等級
     * @param Exp                                    用戶經驗值
     * @param Stage                                  用戶遊戲關卡
     * @param result                                 成功時帶回返回字串，空字串時為 "99"
     */
    public void GMPaymentMode(String VipLv, String Exp, String Stage, final GMInterface.onResult result)
    {
        String url;

        Map<String, Object> post = new HashMap<String, Object>();
        // Collects game, channel, user, session role fields and the caller's VIP level, experience
        // and stage into one POST map.
        post.put("GameId",AppConfigModel.init().getInt("GameId"));

        post.put("ChannelId",AppConfigModel.init().getString("ChannelId"));

        // The PaymentModeRule configuration string is Base64-encoded by SDKEncrypt1 before it is
        // sent.
        post.put("PaymentModeRule",SDKEncrypt1.Base64EnCoding( AppConfigModel.init().getString("PaymentModeRule")));

        post.put("UserKey",AppDataModel.init().getString("UserKey"));


        post.put("ItemCode",RAMData.getString("ItemCode"));
        post.put("ServerId", RAMData.getString("ServerId"));
        post.put("RoleId", RAMData.getString("RoleId"));
        post.put("RoleName", RAMData.getString("RoleName"));
        post.put("RoleLevel", String.valueOf(RAMData.getString("RoleLevel")));



        post.put("VipLv",VipLv);

        post.put("Exp",Exp);

        post.put("Stage",Stage);

        post.put("SystemId",String.valueOf(AppConfigModel.init().getString("SystemId")));

        String sdkTime=String.valueOf(common.getUTCTimeStamp());
        String hashSign=getHashSign(sdkTime);

        post.put("SDKTime", sdkTime); //加入时间戳

        post.put("HashSign", hashSign); //加入验证

        // The endpoint comes from PaymentModeRuleUrl rather than from APIDomain.
        url = AppConfigModel.init().getString("PaymentModeRuleUrl");
        // Uses the raw-string callback, so the response body is not parsed as JSON here.
        common.Http_POST(url, post, new GMInterface.HttpCallback() {

            @Override
            public void Result(boolean isSucc,  String result_str) {
                if(!isSucc) {
                    result.onError(1, mContext.getString(Res.string(mContext,"sdk_networkTimeout")));
                    return;
                }

                // An empty body is replaced by "99", and any other body is passed through
                // unchanged; for example "" becomes onSuccess(0, "99") and "2" stays "2".
                result_str = result_str.equals("") ? "99":result_str;
                result.onSuccess(0,result_str);


            }

        });

    }

    /**
     * GMPay - create
     *
     * @param payTypeId                           支付渠道Id
     * @param result                              成功時帶回 data
     */
    public void GMPay_CreateOrder(EnumDT.ENPayTypeId payTypeId, final GMInterface.onResult result)
    {
        StringBuffer strParams = new StringBuffer();
        // These fields are not sent as they are; they are hashed below and posted as a single
        // field.
        strParams.append("Action=create");


        String userKey = AppDataModel.init().getString("UserKey");
        strParams.append(String.format("&UserKey=%s", userKey)); //加入用户秘钥
        strParams.append(String.format("&ServerId=%s",  RAMData.getString("ServerId")));
        // %s formats the enum constant through its toString, not through its index field.
        strParams.append(String.format("&PayTypeId=%s", payTypeId));
        // GameOrderSN, the item and the role fields all come from RAMData at the time of the call.
        strParams.append(String.format("&GameOrderSN=%s", RAMData.getString("GameOrderSN")));
        strParams.append(String.format("&ItemCode=%s", RAMData.getString("ItemCode")));
        strParams.append(String.format("&RoleId=%s", RAMData.getString("RoleId")));
        strParams.append(String.format("&RoleName=%s", RAMData.getString("RoleName")));
        strParams.append(String.format("&RoleLevel=%s", RAMData.getString("RoleLevel")));


        String sdkTime=String.valueOf(common.getUTCTimeStamp());
        String hashSign=getHashSign(sdkTime);

        strParams.append(String.format("&SDKTime=%s", sdkTime)); //加入时间戳
        strParams.append(String.format("&HashSign=%s", hashSign)); //加入验证

        strParams.append(String.format("&Extra=%s", RAMData.getString("Extra")));


        // Every field, including SDKTime and HashSign, must be appended before this hash is made,
        // since anything added later would not be sent. HashEncrypt receives the config string as
        // a second argument instead of having it appended.
        String payKey = AppConfigModel.init().getString("PayKey");
        SDKEncrypt1 pinimEncrypt = new SDKEncrypt1(payKey);
        String hash = pinimEncrypt.HashEncrypt(strParams.toString(), getConfigString());

        // Sending and response handling are shared with GMPay_Callback through GMPayRequest.
        GMPayRequest(hash, result);

    }

    /**
     * GMPay-Callback
     *
     * @param payTypeId                          支付渠道Id
     * @param OrderSN                              OrderSN
     * @param ChannelOrderSN                       ChannelOrderSN
     * @param GameOrderSN                          GameOrderSN
     * @param result                               成功時帶回 data
     */
    public void GMPay_Callback(EnumDT.ENPayTypeId payTypeId, String OrderSN, String ChannelOrderSN, String GameOrderSN, String Verify, String ServerId, String RoleId, String RoleName, String RoleLevel, String Extra, final GMInterface.onResult result)
    {

        // Builds the callback action from the arguments rather than from RAMData; only UserKey and
        // the config string come from stored data.
        StringBuffer strParams = new StringBuffer();
        strParams.append("Action=callback");


        String userKey = AppDataModel.init().getString("UserKey");
        strParams.append(String.format("&UserKey=%s", userKey)); //加入用户秘钥
        strParams.append(String.format("&ServerId=%s",  ServerId)); //加入ServerId
        strParams.append(String.format("&PayTypeId=%s", payTypeId));
        strParams.append(String.format("&OrderSN=%s", OrderSN));
        strParams.append(String.format("&ChannelOrderSN=%s", ChannelOrderSN));
        strParams.append(String.format("&GameOrderSN=%s", GameOrderSN));
        strParams.append(String.format("&RoleId=%s",  RoleId));
        strParams.append(String.format("&RoleName=%s",  RoleName));
        strParams.append(String.format("&RoleLevel=%s",  RoleLevel));
        // Verify is appended as given, like the other argument values.
        strParams.append(String.format("&Verify=%s",  Verify));


        String sdkTime=String.valueOf(common.getUTCTimeStamp());
        String hashSign=getHashSign(sdkTime);

        strParams.append(String.format("&SDKTime=%s", sdkTime)); //加入时间戳
        strParams.append(String.format("&HashSign=%s", hashSign)); //加入验证
        strParams.append(String.format("&Extra=%s", Extra));

        // The same PayKey-keyed SDKEncrypt1 hashing as in GMPay_CreateOrder, so the field order
        // here determines what is hashed.
        String payKey = AppConfigModel.init().getString("PayKey");


        SDKEncrypt1 pinimEncrypt = new SDKEncrypt1(payKey);
        String hash = pinimEncrypt.HashEncrypt(strParams.toString(), getConfigString());

        GMPayRequest(hash,result);
    }

    /**
     * GMPay-request
     *
     * @param Hash                               加密参数
     * @param result                             成功時帶回 data
     */
    protected void GMPayRequest(String Hash, final GMInterface.onResult result)
    {
        // Posts only the Hash field to the PayAPIURL configuration value and maps the JSON reply
        // onto the callback.
        String url;

        Map<String, Object> post = new HashMap<String, Object>();
        post.put("Hash",Hash);

        url = AppConfigModel.init().getString("PayAPIURL");
        final String finalUrl = url;
        common.Http_POST(url, post, new GMInterface.HttpJsonCallback() {

            @Override
            public void Result(boolean isSucc, JSONObject result_json) {
                if (!isSucc) {

                    result.onError(1, mContext.getString(Res.string(mContext,"sdk_networkTimeout")));
                    return;
                }

                if (result_json == null) {
                    Log.e("GMAPI", "=== SDK Log ===  result is null:" + finalUrl);
                    String msg = mContext.getString(Res.string(mContext, "sdk_haveerror")) + finalUrl;
                    result.onError(1, msg);
                    return;
                }

                try {
                    // Code 0 passes the raw "data" value. The listed codes use a resource named
                    // sdk_api_payapierror followed by the code, so 22 gives the payapierror22 text
                    // plus "[22]". Other codes log the URL and give "error code:" with the number.
                    int code = result_json.getInt("code");
                    if (code == 0) {
                        Object obj = result_json.get("data");
                        result.onSuccess(0, obj);
                    } else {
                        if (code == 1 || code == 2 || code == 3 || code == 4 || code == 5 ||
                                code == 10 || code == 11 || code == 20 ||
                                code == 22 || code == 23 || code == 100 || code == 101) {
                            String msg = "sdk_api_payapierror" + code;
                            result.onError(1, mContext.getString(Res.string(mContext, msg)) + "[" + code + "]");
                        } else {
                            Log.e("GMStaticConfig", "=== SDK Log ===  " + finalUrl);
                            result.onError(1, "error code:" + code);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("GMAPI", "=== SDK Log ===  JSONException:" + e.getMessage());
                    if (result != null) {
                        result.onError(1, e.getMessage());
                    }
                }
            }

        });
    }

    /**
     * 查询充值状态
     *
     * @param OrderSN
     * @param result                             成功時帶回 data 的 JSONObject
     */
    public void GMPaymentResult(String OrderSN, final GMInterface.onResult result)
    {
        // Hashed like the GMPay actions but without SDKTime or HashSign, and posted here directly
        // instead of through GMPayRequest.
        StringBuffer strParams = new StringBuffer();
        strParams.append("Action=paymentresult");


        String userKey = AppDataModel.init().getString("UserKey");
        strParams.append(String.format("&UserKey=%s", userKey)); //加入用户秘钥
        strParams.append(String.format("&OrderSN=%s", OrderSN));


        String payKey = AppConfigModel.init().getString("PayKey");
        SDKEncrypt1 pinimEncrypt = new SDKEncrypt1(payKey);
        String hash = pinimEncrypt.HashEncrypt(strParams.toString(), getConfigString());

        String url;

        Map<String, Object> post = new HashMap<String, Object>();
        post.put("Hash",hash);

        url = AppConfigModel.init().getString("PayAPIURL");
        final String finalUrl = url;
        common.Http_POST(url, post, new GMInterface.HttpJsonCallback() {

            @Override
            public void Result(boolean isSucc, JSONObject result_json) {
                // Every use of the callback is null-checked, so a null callback can be passed when
                // only the request matters.
                if (!isSucc) {
                    if (result != null) {
                        result.onError(1, mContext.getString(Res.string(mContext,"sdk_networkTimeout")));
                    }
                    return;
                }

                if (result_json == null) {
                    Log.e("GMAPI", "=== SDK Log ===  result is null:" + finalUrl);
                    if (result != null) {
                        String msg = mContext.getString(Res.string(mContext, "sdk_haveerror")) + finalUrl;
                        result.onError(1, msg);
                    }
                    return;
                }


                try {
                    // Any non-zero code gives onError with an empty message. On code 0, "data"
                    // must be a JSON object, otherwise getJSONObject throws and the catch block
                    // reports it.
                    int code = result_json.getInt("code");
                    if (code == 0) {
                        JSONObject obj = result_json.getJSONObject("data");
                        if (result != null) {
                            result.onSuccess(0,obj);
                        }
                    } else {
                        if (result != null) {
                            result.onError(1, "");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("GMAPI", "=== SDK Log ===  JSONException:" + e.getMessage());
                    if (result != null) {
                        result.onError(1, e.getMessage());
                    }
                }
            }

        });
    }


    /**
     * 向平台统一完结订单接口
     *
     * @param google_json              谷歌的验证结果
     * @param orderseria               订单参数 reference
     * @param isAbnormal               是否异常
     */
    public void PurchaseV3Finish( String google_json, String orderseria, boolean isAbnormal, final GMInterface.AsyncListener listener)
    {
        // GameId is read as a string here because it is part of the Sign input below.
        String gameId = AppConfigModel.init().getString("GameId");
        String userKey = AppDataModel.init().getString("UserKey");
        // _t here is the UTC timestamp, not the millisecond clock that the pay URLs use.
        String _t = String.valueOf(common.getUTCTimeStamp());

        // LinkedHashMap keeps the fields in insertion order in the posted body.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("Action",                           "finishOrder");
        map.put("GameId",                            gameId);
        map.put("UserKey",                           userKey);

        // orderseria
        map.put("reference",                         orderseria);
        map.put("PayTypeId",                         EnumDT.ENPayTypeId.Googleplay.index);
        // google json
        map.put("VerifyData",                        google_json);
        // The flag is sent as the string "1" or "0".
        if ( isAbnormal == true )
        {
            map.put("isAbnormal",                    "1");
        }
        else
        {
            map.put("isAbnormal",                    "0");
        }
        map.put("_t",                                _t);


        // Sign is the MD5 of the GameId, UserKey, verification JSON, Google Play type index,
        // reference, _t and PayKey, joined without separators. Each of these must match the value
        // sent in the map, so changing any field also requires changing this line.
        String signStr = gameId + userKey + google_json + EnumDT.ENPayTypeId.Googleplay.index
                + orderseria + _t + AppConfigModel.init().getString("PayKey");
        // Uses common.MD5 and does not upper-case the result, unlike the SDKEncrypt1-based signs
        // of the login calls.
        String Sign = common.MD5(signStr);

        map.put("Sign",                              Sign);

        String url = AppConfigModel.init().getString("PayAPIURLV3");
        common.Http_POST(url, map, new GMInterface.HttpJsonCallback() {

            @Override
            public void Result(boolean isSucc, JSONObject result_json) {
                // A transport failure is reported with code 999 and the timeout text.
                if (!isSucc) {
                    if (listener != null) {
                        listener.onResult(999, mContext.getString(Res.string(mContext,"sdk_networkTimeout")) );
                    }
                    return;
                }
                try {
                    // A fallback of -1 is passed for the code. A non-zero code hands the listener
                    // that code with the server's "msg", or the generic error text when "msg" is
                    // absent.
                    int code = JsonUtil.getInt(result_json, "code", -1);
                    if (code != 0) {
                        String msg = JsonUtil.getString(result_json, "msg" , mContext.getString(Res.string(mContext, "sdk_haveerror")));
                        if (listener != null) {
                            listener.onResult(code, msg);
                        }
                    }else {
                        if(code == 0){
                            // Copies the "data" object key by key into an ordered map. If
                            // getJSONObject throws, the inner catch only prints the error, so the
                            // listener still receives code 0 with an empty or partly filled map.
                            Map<String, Object>map = new LinkedHashMap<String, Object>();
                            JSONObject data = null;
                            try{
                                data = result_json.getJSONObject("data");
                                if( data == null )
                                {
                                    if (listener != null) {
                                        listener.onResult(2, "data is null");
                                    }
                                    return;
                                }

                                Iterator it = data.keys();
                                while (it.hasNext())
                                {
                                    String key = (String) it.next();
                                    map.put(key, data.get(key));
                                }

                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            if (listener != null) {
                                listener.onResult(0, map);
                            }
                        }else
                        {
                            if(code==1||code==2||code==3||code==4||code==5||code==10||code==11||code==20
                                    ||code==10000||code==10002||code==22||code==23||code==100|| code == 101|| code==10011 || code == 10012
                                    ||code==10004 ||code==10005 || code==10006)
                            {
                                if(listener!=null)
                                {
                                    listener.onResult(code, mContext.getString(Res.string(mContext,"sdk_api_payapierror"+code))+"["+code+"]");
                                }

                            }else{
                                Log.e("GMStaticConfig","=== SDK Log ===  "+ url);
                                if(listener!=null){
                                    listener.onResult(1,String.format("Error Code:%s",code));
                                }
                            }
                        }
                    }

                }catch (Exception e){
                    // Exceptions outside the data copy are reported with code 2 and the exception
                    // message.
                    e.printStackTrace();
                    Log.e(common.TAG, "=== SDK Log ===  JSONException:" + e.getMessage());
                    if (listener != null) {
                        listener.onResult(2, e.getMessage());
                    }
                }

            }
        });
    }

    /**
     * 获取会员管理的相关页 URL
     *
     * @param context                       context
     * @param urlTag                        "ChangePW"       :修改密码   "Reg"            :注册   "FindPW"     ：忘记密码  "upgradeUser"游客转正
     *
     * @return                              url
     */
    public static String getUserManageUrl(Context context,String  urlTag)
    {
        // Static, so it uses the given context for the locale instead of the instance field.
        String userKey = AppDataModel.init().getString("UserKey");

        String mLang = context.getResources().getConfiguration().locale.getLanguage();

        String gameId = AppConfigModel.init().getString("GameId");

        // Falls back to "en" when the locale gives no language.
        if ( mLang == null ){
            mLang = "en";
        }

        // Maps the tag to a number and then the number to a path. A tag not listed here leads to
        // "/Main", so "FindPW" gives AppUserDomain plus "/findpw". A null tag throws, because
        // switch on a null String throws NullPointerException.
        int tagCase = -1;
        switch(urlTag)
        {
            case "Reg"         :tagCase = 0; break;
            case "FindPW"      :tagCase = 1; break;
            case "ChangePW"    :tagCase = 2; break;
            case "upgradeUser" :tagCase = 3; break;
            default:
                tagCase = -1;
                break;
        }

        String mUrl;
        switch (tagCase)
        {
            case 0 :mUrl =  String.format("%s/reg"         ,  AppConfigModel.init().getString("AppUserDomain") ); break;
            case 1 :mUrl =  String.format("%s/findpw"      ,  AppConfigModel.init().getString("AppUserDomain") ); break;
            case 2 :mUrl =  String.format("%s/ChangePW"    ,  AppConfigModel.init().getString("AppUserDomain") ); break;
            case 3 :mUrl =  String.format("%s/upgradeUser" ,  AppConfigModel.init().getString("AppUserDomain") ); break;
            default:mUrl =  String.format("%s/Main" , AppConfigModel.init().getString("AppUserDomain")); break;
        }

        // If the URL has no '?', one is added, so the first parameter follows as "?&TypeId=...";
        // for example "X/reg" becomes "X/reg?&TypeId=...".
        if ( mUrl.indexOf("?") == -1  ) {
            mUrl = mUrl + "?";
        }
        mUrl = mUrl + "&TypeId="+ EnumDT.ENUserType.Platform.index;                                     //加入 TypeId
        mUrl = mUrl + "&GameId="+  gameId;                                                              //加入 gameId
        mUrl = mUrl + "&SystemId="+ AppConfigModel.init().getString("SystemId");                        //加入 SystemId

        mUrl = mUrl + "&AdsId=0";                                                                       //加入 Ads
        mUrl = mUrl + "&UserKey="+ userKey;                                                             //加入 UserKey
        mUrl = mUrl + "&Lang="+ mLang;
        mUrl = mUrl + "&ChannelId="+ AppConfigModel.init().getString("ChannelId");                      //加入 channel
        mUrl = mUrl + "&isHeader=0";
        // _t is the local millisecond clock, so two calls give different URLs.
        mUrl = mUrl + "&_t=" + System.currentTimeMillis() ;                                             //加入时间戳

        return mUrl;
    }

    //获取hashTime
    private String getHashSign(String sdkTime) {
        // MD5 of the timestamp, the app key hash from common.getKeyHash and Key, joined without
        // separators and not upper-cased; the same sdkTime string must be sent as SDKTime.
        return SDKEncrypt1.MD5(sdkTime + common.getKeyHash(mContext)+ Key);
    }

    private static String formEncode(String s) {
        // A null input returns null, which String.format then writes as the text "null".
        if (s == null) return null;
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If the UTF-8 lookup fails, the input is returned unencoded.
            return s;
        }
    }
    /**
     * Sends a tagged log message through the PayKey hash scheme to PayAPIURL and ignores the
     * response.
     */
    public void GMLog(String TAG,String Msg)
    {
        StringBuffer strParams = new StringBuffer();
        strParams.append("Action=log");
        String UserKey = AppDataModel.init().getString("UserKey");
        //获取UserId
        UserModel UserRecord = new UserModel(mContext).getLastLogin(UserKey);

        strParams.append(String.format("&UserKey=%s", UserKey)); //加入用户秘钥
        strParams.append(String.format("&TAG=%s", TAG)); //加入用户日志标题
        strParams.append(String.format("&Msg=%s", Msg)); //加入用户日志内容
        // Reads UserId from the record that getLastLogin returned for the stored UserKey; a null
        // record makes this line throw before anything is sent.
        strParams.append(String.format("&UserId=%d", UserRecord.UserId));
        // The config string is appended to the hashed parameters and is also passed as the second
        // HashEncrypt argument.
        strParams.append(String.format("&%s", getConfigString()));

        String payKey = AppConfigModel.init().getString("PayKey");
        SDKEncrypt1 pinimEncrypt = new SDKEncrypt1(payKey);
        String hash = pinimEncrypt.HashEncrypt(strParams.toString(), getConfigString());


        String url = AppConfigModel.init().getString("PayAPIURL");

        Map<String, Object> post = new HashMap<String, Object>();
        post.put("Hash",hash);
        common.Http_POST(url, post, new GMInterface.HttpCallback() {

            @Override
            public void Result(boolean isSucc,  String result_str) {
            }

        });
    }
    //获取配置文件的字符串
    protected String getConfigString()
    {
        // Every segment starts with '&', so the result also starts with '&' and callers place it
        // directly after their own fields.
        StringBuffer strParams = new StringBuffer();
        strParams.append(String.format("&GameId=%s", AppConfigModel.init().getString("GameId"))); //加入GameId
        strParams.append(String.format("&ChannelId=%s", AppConfigModel.init().getString("ChannelId"))); //加入ChannelId
        strParams.append(String.format("&SystemId=%s", AppConfigModel.init().getString("SystemId"))); //加入SystemId


        // AdId comes from the stored app data, not from configuration.
        strParams.append(String.format("&AdId=%s",  AppDataModel.init().getString("AdId")));

        // If one DeviceUtil call throws, the fields after it are skipped and the partial string is
        // still returned. For example, if getVersion throws, IMEI is present but Version, Lang,
        // Country and PackageName are missing.
        try {
            strParams.append(String.format("&IMEI=%s", DeviceUtil.getIMEI(mContext)));

            strParams.append(String.format("&Version=%s", DeviceUtil.getVersion()));

            strParams.append(String.format("&Lang=%s", DeviceUtil.getLang(mContext)));

            strParams.append(String.format("&Country=%s", DeviceUtil.getCountry(mContext)));

            strParams.append(String.format("&PackageName=%s", DeviceUtil.getPackName(mContext))); //加入应用包名

        } catch (Exception e) {
            e.printStackTrace();;
            Log.e(common.TAG, "=== SDK Log === " + e.getMessage());
        }
        return strParams.toString();
    }

}
