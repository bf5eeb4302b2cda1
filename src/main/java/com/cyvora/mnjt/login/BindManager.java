/*
 * Links an extra login platform (WeChat, QQ or phone) to the current account. bind first fetches
 * the user info from LoginModel, and only on success dispatches on the type string to a
 * per-platform method. WeChat and QQ first get a LoginInfo from a third-party login. _bind then
 * submits it with bindOther, marks the platform bound in AccountManager and reports success to
 * Unity. The phone path hands off to PhoneManager's password-free login and forwards its result
 * straight to the listener. Server failures are shown as a tip, sent to Unity as a login error and
 * passed to the OnBindListener when one is given.
 */
package com.cyvora.mnjt.login;

import com.cyvora.mnjt.AndroidCallUnity;
import com.cyvora.mnjt.MainActivity;
import com.cyvora.mnjt.biztool.http.RequestDataListener;
import com.cyvora.mnjt.login.annotation.UserPlatform;
import com.cyvora.mnjt.login.bean.LoginInfo;
import com.cyvora.mnjt.login.bean.User;
import com.cyvora.mnjt.login.phone.PhoneManager;
import com.cyvora.mnjt.utils.StringUtils;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.utils.toast.ToastUtils;

/**
 * 功能：绑定相关代码放到这里
 *
 */
public class BindManager {

    private BindManager() {
    }

    private static volatile BindManager instance;

    /**
     * Double-checked locking on the class; volatile keeps the unlocked read from returning a
     * half-built instance.
     */
    public static BindManager getInstance() {
        if (instance == null) {
            synchronized (BindManager.class) {
                if (instance == null) {
                    instance = new BindManager();
                }
            }
        }
        return instance;
    }

    /**
     *
     * @param type 手机:phone,微信:wx,qq:qq
     */
    public void bind(String type, OnBindListener listener) {
        // The user-info request acts as a gate: no bind flow starts until it succeeds.
        LoginModel.getInstance().getUserInfo(new RequestDataListener<User>() {

            @Override
            public void onSuccess(User userInfo) {
                // An empty user result ends silently, so the caller's listener gets no callback at
                // all.
                if (Utils.isEmpty(userInfo)) {
                    return;
                }
                // Matching ignores case, so "WX" also selects WeChat; any type other than wx, qq
                // or phone falls through with no callback.
                if (StringUtils.equalsIgnoreCase("wx", type)) {
                    bindWX(listener);
                } else if (StringUtils.equalsIgnoreCase("qq", type)) {
                    bindQQ(listener);
                } else if (StringUtils.equalsIgnoreCase("phone", type)) {
                    bindPhone(listener);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                try {
                    AndroidCallUnity.UtilCall.showTip(msg);
                    // The trailing "0" is what LoginActivity passes while binding, as opposed to
                    // "1" for plain login.
                    AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr(code, msg, "0"));
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                } catch (Exception e) {
                    // An exception from the Unity calls is printed and swallowed; if it comes
                    // before the listener call, the listener is skipped.
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindPhone(OnBindListener listener) {
        // The result goes straight to the listener without _bind, so AccountManager and Unity are
        // not updated on this path.
        PhoneManager.getInstance().doAvoidPwdLogin(MainActivity.instance, true, new LoginModel.CallBack<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                if (listener != null) {
                    listener.onSuccess(loginInfo);
                }
            }

            @Override
            public void onError(String code) {
                if (listener != null) {
                    listener.onError(code, "");
                }
            }
        });
    }

    private void bindWX(OnBindListener listener) {
        // Already bound to WeChat: return without any listener callback.
        if (AccountManager.getInstance().isBind(UserPlatform.WX)) return;

        // With the shown LoginThirdPlatformHelp, the WeChat request reports error -1 with "授权失败",
        // which reaches the listener as code "-1".
        LoginThirdPlatformHelp.loginThirdPlatform(LoginPlatform.WX, new LoginThirdPlatformHelp.ILoginCallBack<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                _bind("wx", loginInfo, listener);
            }

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onError(code + "", msg);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    private void bindQQ(OnBindListener listener) {
        // Already bound to QQ: return without any listener callback.
        if (AccountManager.getInstance().isBind(UserPlatform.QQ)) {
            return;
        }
        // QQ must be installed; otherwise only a toast shows and the listener is not called.
        if (!LoginModel.Companion.isQQInstalled()) {
            ToastUtils.showToast("请先安装QQ客户端");
            return;
        }

        LoginModel.getInstance().openLogin("qq", new LoginModel.CallBack<LoginInfo>() {
            @Override
            public void onError(String code) {
                if (listener != null) {
                    // No message is available, so the code is passed as both code and message.
                    listener.onError(code, code);
                }
            }

            @Override
            public void onSuccess(LoginInfo info) {
                _bind("qq", info, listener);
            }
        });
    }

    /**
     * Shared finishing step for third-party binds. It sends the platform login result to the
     * server and, on success, records the binding locally before notifying Unity and the listener.
     */
    private void _bind(String type, LoginInfo loginInfo, OnBindListener listener) {
        LoginModel.getInstance().bindOther(type, loginInfo, new RequestDataListener<String>() {
            @Override
            public void onSuccess(String message) {
                try {
                    // Maps the type to a UserPlatform code: wx to "2", qq to "3", phone to "1".
                    if (StringUtils.equalsIgnoreCase("wx", type)) {
                        AccountManager.getInstance().visitorBindToPlatform(UserPlatform.WX);
                    } else if (StringUtils.equalsIgnoreCase("qq", type)) {
                        AccountManager.getInstance().visitorBindToPlatform(UserPlatform.QQ);
                    }else if (StringUtils.equalsIgnoreCase("phone", type)) {
                        AccountManager.getInstance().visitorBindToPlatform(UserPlatform.MOBILE);
                    }
                    AndroidCallUnity.LoginCall.loginSuccess(LoginModel.getInstance().createJSONToGame("0").toString());
                    if (listener != null) {
                        listener.onSuccess(loginInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                try {
                    AndroidCallUnity.UtilCall.showTip(msg);
                    // A null or blank server message becomes "绑定失败" in the Unity payload, while
                    // the tip and the listener still get the raw message.
                    AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr(code, Utils.trimToEmptyNull(msg) ? "绑定失败" : msg, "0"));
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Bind result callback; within this class, onCancel is reached only from the WeChat path.
     */
    public interface OnBindListener {

        void onSuccess(LoginInfo loginInfo);

        void onError(String code, String msg);

        void onCancel();
    }

}
