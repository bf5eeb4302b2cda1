/*
 * Static entry points the game calls to run account flows: opening the login panel, binding,
 * switching and deleting accounts, account-id login and device login. Each call reads its JSON or
 * string arguments, then hands the work to LoginModel, BindManager, PhoneManager or SDKApp.
 * Results arrive asynchronously. A success stores the returned User through
 * AccountManager.updateUserInfo before sending the JSON from createJSONToGame("1") to
 * AndroidCallUnity.LoginCall.loginSuccess. Failures are turned into a JSON string by
 * createErrorJsonStr(code, message, flag) and sent to the matching AndroidCallUnity error
 * callback. The string constants choose the branch: bindType "0", "1" or "2", and loginType values
 * such as "reregister".
 */
package com.cyvora.mnjt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.meltafen.GMInterface;
import com.meltafen.SDKApp;
import com.cyvora.mnjt.ai.AiHelper;
import com.cyvora.mnjt.biztool.http.BaseRequestCallback;
import com.cyvora.mnjt.biztool.http.BaseServer;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.login.BindManager;
import com.cyvora.mnjt.login.LoginModel;
import com.cyvora.mnjt.login.bean.LoginInfo;
import com.cyvora.mnjt.login.bean.User;
import com.cyvora.mnjt.login.helper.LoginHelper;
import com.cyvora.mnjt.login.phone.PhoneManager;
import com.cyvora.mnjt.utils.AppStateUtils;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.Utils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };


    /**
     * bindType values read from the "bindType" key in Openlogin and from "type" in SwitchAccount.
     * BIND_ACCOUNT is also passed as the usertype to updateUserInfo after device login and device
     * re-registration.
     */
    public static final String BIND_ACCOUNT = "0";
    public static final String SWITCH_ACCOUNT = "1";
    /**
     * In SwitchAccount, type "2" skips exiting the current account. In Openlogin this value is
     * compared against loginType, and a match stops a successful panel login from going on to
     * otherLogin.
     */
    public static final String ONLY_LOGIN_NO_CALLBACK = "2";


    /**
     * loginType values. In the switch-account branch, "reregister" registers a new device account
     * instead of opening the login panel.
     */
    public static final String RE_REGISTER = "reregister";
    public static final String WECHAT = "wx";
    public static final String QQ = "qq";
    public static final String PHONE = "phone";

    public static void accountLogin(String bindType) {

    }

    public static void loginWX() {

    }


    public static void loginQQ() {

    }


    /**
     * Persists only the "userid" field of the cached JSON, under the MMKV key "key_userid". When
     * Utils.trimToEmptyNull is true it returns without touching storage. An empty or missing
     * userid leaves the stored value unchanged, and malformed JSON is caught and printed.
     */
    public static void RefreshUserInfo(String cachejsonstr) {
        LG.i("===RefreshUserInfo: " + cachejsonstr);
        if (Utils.trimToEmptyNull(cachejsonstr)) {
            return;
        }
        try {
            JSONObject jsonobj = new JSONObject(cachejsonstr);
            String userid = jsonobj.optString("userid");
            if (!TextUtils.isEmpty(userid))
                AppCompatMMKV.encode("key_userid", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销帐号
     */
    public static void DeleteAccount() {
        try {
            // Prefers MainActivity.instance and falls back to the current top activity; whatever
            // results is passed to SDKApp unchanged.
            Activity activity = MainActivity.instance;
            if (activity == null) {
                activity = AppStateUtils.getTopActivity();
            }
            LG.i("DeleteAccount", "DeleteAccount");
            // The outcome comes later through the listener. The catch below also sends
            // deleteAccountError, so a throw from the call itself still reaches the game as an
            // error.
            SDKApp.DeleteAccount(activity, new GMInterface.AccountDisableListener() {
                @Override
                public void onSuccess(Map<String, Object> extraInfo) {
                    // 帐号注销成功
                    LG.i("DeleteAccount", "onSuccess");
                    AndroidCallUnity.DeleteAccountCall.deleteAccountSuccess();
                }

                @Override
                public void onError(int errorCode, String msg) {
                    // 帐号注销失败
                    LG.i("DeleteAccount", "onError");
                    AndroidCallUnity.DeleteAccountCall.deleteAccountError();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LG.i("DeleteAccount", "onError=");
            AndroidCallUnity.DeleteAccountCall.deleteAccountError();
        }
    }

    /**
     * 切换账号
     * {"type":"1"}
     * type为2时不退出当前账号，直接打开登录；否则先退出当前账号再打开登录
     */
    public static void SwitchAccount(String jsonStr) {
        // Null or empty input becomes "{}", so optString yields "" and the default path runs: ""
        // is not "2", so the current account is exited before the panel opens.
        if (TextUtils.isEmpty(jsonStr)) {
            jsonStr = "{}";
        }
        LG.e("Openlogin: ,SwitchAccount:" + jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String type = jsonObject.optString("type");
            boolean onlyLoginNoCallback = false;
            if (ONLY_LOGIN_NO_CALLBACK.equals(type)) {
                onlyLoginNoCallback = true;
            } else {
                //ksg-sdk的切换账号
                // 切换账号 通知cp 账号登出
                if (SDKApp.ExitAccount(UnionApplication.getContext())) {
                    AndroidCallUnity.SwitchAccountCall.switchAccount("");
                }
            }

            // Opens the panel with no preselected login type. On success the LoginInfo goes on to
            // otherLogin with an empty type; on failure the error code is reported with flag "1".
            LoginModel.getInstance().openLogin("", onlyLoginNoCallback, new LoginModel.CallBack<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo data) {
                    LoginModel.getInstance().otherLogin("", data);
                }

                @Override
                public void onError(String error) {
                    AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr(
                            error, "", "1"));
                }
            });

        } catch (Exception e) {
            // Malformed JSON is reported to Unity as a login error.
            e.printStackTrace();
            AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr("-1",
                    "json数据错误", "1"));
        }
    }


    /**
     * unity通知登录
     */
    public static void Openlogin(String binding, String reregister) {
        // The first argument becomes loginType and the second becomes bindType. A JSONException
        // here is only printed, so the game receives no callback.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginType", binding);
            jsonObject.put("bindType", reregister);
            Openlogin(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * unity通知登录
     *
     * @param params {"bindType":"0","loginType":"","showAgree":"0"}
     *               //bindType 0:绑定账号  1：切换账号
     *               //loginType 默认选择登录方式 wx qq phone
     */
    public static void Openlogin(String params) {
        try {
            // Null or empty params get an immediate "-1" login error instead of reaching the JSON
            // parser.
            if (TextUtils.isEmpty(params)) {
                AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr("-1",
                        "json数据错误", "1"));
                return;
            }

            JSONObject json = new JSONObject(params);
            String bindType = json.optString("bindType");
            String loginType = json.optString("loginType");
            String showAgree = json.optString("showAgree");

            // Only the exact string "1" turns the privacy policy on. Any other value, including a
            // missing key, turns it off, so every call resets the flag.
            if (TextUtils.equals(showAgree, "1")) {
                LoginHelper.setShowPrivacyPolicy(true);
            } else {
                LoginHelper.setShowPrivacyPolicy(false);
            }
            if (loginType == null) loginType = "";
            LG.e("Openlogin: " + loginType + ", " + bindType);
            // Runs for every parseable request before the bindType branch, including bindType
            // values that match neither branch.
            PhoneManager.getInstance().preAvoidPwdLogin();

            // A bindType other than "0" or "1" (for example "2" or a missing key) falls through
            // with no further action and no callback to the game.
            if (BIND_ACCOUNT.equals(bindType)) {
                BindManager.getInstance().bind(loginType, null);
            } else if (SWITCH_ACCOUNT.equals(bindType)) {
                // While AI login is active a switch request ends here, with no callback.
                if (AiHelper.useAiLogin()) {
                    return;
                }
                if (RE_REGISTER.equals(loginType)) {
                    // 重新注册设备账号
                    LoginModel.getInstance().deviceRegister(new BaseRequestCallback<User>() {
                        @Override
                        public void success(User data, BaseServer server, String response) {
                            if (!User.checkUser(data)) return;
                            try {
                                AccountManager.getInstance().updateUserInfo(data, BIND_ACCOUNT);
                                AndroidCallUnity.LoginCall.loginSuccess(LoginModel.getInstance().createJSONToGame("1").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void error(String code, String message) {
                            AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr(
                                    code, message, "1"));
                        }
                    });
                } else {
                    // A separate local is needed because loginType is reassigned above, and only
                    // effectively final locals can be captured by the anonymous callback.
                    String finalType = loginType;
                    LoginModel.getInstance().openLogin(finalType, new LoginModel.CallBack<LoginInfo>() {
                        @Override
                        public void onSuccess(LoginInfo data) {
                            // When loginType is "2" a successful panel login stops here and
                            // otherLogin is not called.
                            if (!ONLY_LOGIN_NO_CALLBACK.equals(finalType)) {
                                LoginModel.getInstance().otherLogin(finalType, data);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // The flag passed is bindType, which in this branch always equals
                            // SWITCH_ACCOUNT, "1".
                            AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr(
                                    error, "", bindType));
                        }
                    });
                }

            }
        } catch (JSONException e) {
            // Only JSONException is caught; other runtime exceptions propagate to the caller.
            e.printStackTrace();
            AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr("-1",
                    "openlogin错误", "1"));
        }
    }


    public static void registerWxApp() {

    }

    public static void registerQQApp() {
        // These three methods only delegate to the matching static LoginModel methods and return
        // their results.
        LoginModel.registerQQApp();
    }


    public static boolean joinQQGroup(String key) {
        return LoginModel.joinQQGroup(key);
    }


    public static boolean joinQQFriend(String friendQQ) {
        return LoginModel.joinQQFriend(friendQQ);
    }

    /**
     * 账号登录接口
     **/
    public static void AccidLogin(String openid, String old_openid, String params) {
        LG.d("GetUserInfo", "AccidLogin :" + openid + " old:" + old_openid + "  >>" + params);
        LoginModel.accidLogin(openid, old_openid, new BaseRequestCallback<User>() {
            @Override
            public void success(User data, BaseServer server, String response) {
                // A response that fails checkUser ends the callback silently, with no success or
                // error sent to the game.
                if (!User.checkUser(data)) return;
                try {
                    List<User.InfoBean> infos = data.getInfo();

                    // The stored usertype is the fallback when no info entry supplies one.
                    String usertype = AccountManager.getInstance().getUserType();//绑定返回 避免空

                    // An empty info list arrives as null (the callback reads "[]" as null) and
                    // keeps the stored usertype.
                    if (infos != null) {
                        // Takes the first entry with a non-empty usertype. Example: entries with
                        // usertype "" and then "2" give "2"; if no entry has one, the stored value
                        // is kept.
                        for (User.InfoBean infoBean : infos) {
                            if (infoBean != null && !TextUtils.isEmpty(infoBean.getUsertype())) {
                                usertype = infoBean.getUsertype();
                                break;
                            }
                        }
                    }

                    AccountManager.getInstance().updateUserInfo(data, usertype);
                    JSONObject object = LoginModel.getInstance().createJSONToGame("1");
                    // Non-empty params are attached under "gameparam" so the game receives its own
                    // data back with the login result.
                    if (!TextUtils.isEmpty(params)) {
                        // Non-empty params must be a JSON object; otherwise the exception is
                        // caught and the game gets loginError instead of loginSuccess.
                        object.put("gameparam", new JSONObject(params));
                    }
                    AndroidCallUnity.LoginCall.loginSuccess(object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr("-1",
                            "json数据错误", "1"));
                }
            }

            @Override
            public void error(String code, String message) {
                // Shows the server message as a tip and also sends it inside the error JSON with
                // flag "1".
                AndroidCallUnity.UtilCall.showTip(message);
                AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr(code, message, "1"));
            }
        });
    }


    /**
     * 设备登录
     *
     * @param params 游客数据 {"oldToken":"","wxNickName":"","isReset":"0"}
     *               isReset 是否重置切换 1重置
     */
    public static String DeviceLogin(String params) {
        // DeviceLogin returns "" on every path; the login outcome reaches the game only through
        // LoginCall callbacks.
        boolean isLogin = AiHelper.useAiLogin();
        // params holds the old token, so it is not logged
        LG.e("DeviceLogin: " + isLogin);
        if (isLogin) return "";
        if (TextUtils.isEmpty(params)) return "";
        // Parsed with fastjson, unlike the org.json used elsewhere in this class. getString yields
        // null when "oldToken" is absent.
        String oldToken = JSON.parseObject(params).getString("oldToken");
        LoginModel.deviceLogin(oldToken, new BaseRequestCallback<User>() {
            @Override
            public void success(User data, BaseServer server, String response) {
                if (!User.checkUser(data)) return;
                try {
                    // Stores the user with usertype "0", the same as device re-registration in
                    // Openlogin. An exception here is only printed, so the game gets no callback.
                    AccountManager.getInstance().updateUserInfo(data, BIND_ACCOUNT);
                    AndroidCallUnity.LoginCall.loginSuccess(LoginModel.getInstance().createJSONToGame("1").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String code, String message) {
                // Shows the message as a tip before reporting loginError with flag "1", as
                // AccidLogin does.
                AndroidCallUnity.UtilCall.showTip(message);
                AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr(code, message, "1"));
            }
        });
        return "";
    }


}
