/*
 * Runs one-click phone-number login. The public entry hands the Activity, a back-auto-login flag
 * and a callback to ActivityBridge.toPhoneLogin. Two private request methods post operator-issued
 * tokens to a login endpoint and to a binding endpoint. Both show MainActivity's loading indicator
 * first and cancel it on every result path, report results to Unity through AndroidCallUnity or
 * UnityPlayer, and pass errors to the optional callback. The lazily created singleton holds no
 * per-call state.
 */
package com.cyvora.mnjt.login.phone;

import android.app.Activity;
import android.content.Context;

import com.cyvora.mnjt.AndroidCallUnity;
import com.cyvora.mnjt.MainActivity;
import com.cyvora.mnjt.UnionApplication;
import com.cyvora.mnjt.biztool.CommonParams;
import com.cyvora.mnjt.biztool.http.BaseRequestCallback;
import com.cyvora.mnjt.biztool.http.BaseRequestCallback_CJ;
import com.cyvora.mnjt.biztool.http.BaseServer;
import com.cyvora.mnjt.biztool.http.BaseServer_CJ;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.login.LoginModel;
import com.cyvora.mnjt.login.bean.LoginInfo;
import com.cyvora.mnjt.login.bean.User;
import com.cyvora.mnjt.utils.toast.ToastUtils;
import com.cyvora.mnjt.web.utils.ActivityBridge;
import com.cyvora.mnjt.web.net.http.MopHttp;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

/**
 * 本机一键登录
 */
public class PhoneManager {
    private static final String TAG = PhoneManager.class.getSimpleName();
    private static volatile PhoneManager instance;

    private PhoneManager() {
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock means only one instance is created when threads race on first
     * use.
     */
    public static PhoneManager getInstance() {
        if (instance == null) {
            synchronized (PhoneManager.class) {
                if (instance == null) {
                    instance = new PhoneManager();
                }
            }
        }
        return instance;
    }

    private void initAvoidPwd(Context context) {
    }

    /**
     * Only forwards to ActivityBridge.toPhoneLogin, passing the flag and callback unchanged; no
     * request is made here.
     */
    public void doAvoidPwdLogin(Activity act, boolean isBackAutoLogin, LoginModel.CallBack<LoginInfo> callBack) {
        ActivityBridge.toPhoneLogin(act, isBackAutoLogin, callBack);
    }

    /**
     * Posts the operator type, app token and auth code to the one-click login endpoint as a signed
     * request, with "register" always "1". The loading indicator shown here is cancelled in both
     * response branches, so any new exit path must cancel it too.
     */
    private void doRealLogin(String operatorType, String appToken, String authCode, LoginModel.CallBack<LoginInfo> callBack) {
        if (MainActivity.instance != null) {
            MainActivity.instance.showLoading();
        }

        Map<String, String> params = CommonParams.getParamMapExcludeAppinfo();
        params.put("operatorType", operatorType);
        params.put("appkey", CommonParams.getSiAppkey(UnionApplication.getContext()));
        params.put("appToken", appToken);
        params.put("authCode", authCode);
        params.put("register", "1");
        MopHttp.postWithBpSign("https://api.example/minimould_ucenter_overseas/login/oneClickLogin", params,
                new BaseRequestCallback_CJ<User>() {
                    @Override
                    public void success(User user, BaseServer_CJ baseServer, String msg) {
                        // A user that fails User.checkUser reaches the callback as "-1000", and
                        // Unity is not notified.
                        if (User.checkUser(user)) {
                            final LoginInfo loginInfo = new LoginInfo();
                            // Failures while storing the token, updating the account or notifying
                            // Unity are only printed. The callback still gets onSuccess and
                            // loading is still cancelled. The LoginInfo passed on is newly
                            // constructed here and not filled from the response.
                            try {
                                // The session token comes from the response envelope (baseServer),
                                // not from the User body, and must be set before updateUserInfo
                                // stores the user.
                                user.setToken(baseServer.token);
                                AccountManager.getInstance().updateUserInfo(user, LoginModel.getInstance().getPlatform("phone"));
                                AndroidCallUnity.LoginCall.loginSuccess(LoginModel.getInstance().createJSONToGame("1").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (callBack != null) {
                                callBack.onSuccess(loginInfo);
                            }
                            if (MainActivity.instance != null) {
                                MainActivity.instance.cancelLoading();
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onError(String.valueOf(-1000));
                            }
                            if (MainActivity.instance != null) {
                                MainActivity.instance.cancelLoading();
                            }
                        }
                    }

                    @Override
                    public void error(String errCode, String msg) {
                        // The error path notifies Unity twice: first a structured error JSON with
                        // the server code and message, then the message alone as an on-screen tip.
                        AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr(errCode, msg, "1"));
                        AndroidCallUnity.UtilCall.showTip(msg);
                        if (callBack != null) {
                            callBack.onError(errCode);
                        }
                        if (MainActivity.instance != null) {
                            MainActivity.instance.cancelLoading();
                        }
                    }
                });
    }

    public void preAvoidPwdLogin() {

    }

    /**
     * Sends the same parameters as doRealLogin, but to the binding endpoint. On success it marks
     * the account through visitorBindToPlatform("1").
     */
    private void oneclickLoginBind(String operatorType, String token, String accessToken, LoginModel.CallBack<LoginInfo> callBack) {
        if (MainActivity.instance != null) {
            MainActivity.instance.showLoading();
        }
        Map<String, String> params = CommonParams.getParamMapExcludeAppinfo();
        params.put("operatorType", operatorType);
        params.put("appkey", CommonParams.getSiAppkey(UnionApplication.getContext()));
        params.put("appToken", token);
        params.put("authCode", accessToken);
        params.put("register", "1");
        MopHttp.postWithBpSign("https://api.example/minimould_ucenter_overseas/login/oneClickBinding",
                params, new BaseRequestCallback<String>() {
                    @Override
                    public void success(String str, BaseServer server, String msg) {
                        // On success only Unity is told, using createJSONToGame with "0" where the
                        // login path uses "1"; the callback is not invoked. The finally block
                        // cancels loading even if binding or notifying throws.
                        try {
                            AccountManager.getInstance().visitorBindToPlatform("1");
                            AndroidCallUnity.LoginCall.loginSuccess(LoginModel.getInstance().createJSONToGame("0").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (MainActivity.instance != null) {
                                MainActivity.instance.cancelLoading();
                            }
                        }
                    }

                    @Override
                    public void error(String errCode, String msg) {
                        // An error shows as a native toast and as a "TipMsg" message to the Unity
                        // object "SDKManager", and then reaches the callback.
                        ToastUtils.showToast(msg);

                        UnityPlayer.UnitySendMessage("SDKManager", "TipMsg", msg);

                        if (callBack != null) {
                            callBack.onError(errCode);
                        }
                        if (MainActivity.instance != null) {
                            MainActivity.instance.cancelLoading();
                        }
                    }
                });
    }

    public void initShareInstall(Context context) {
    }

}
