/*
 * Runs the network side of the phone code screen. sendSms requests a verification code. login
 * either binds the phone to the current account or logs in with it, depending on the mode set by
 * setBind. Results go to toasts, to Unity and to a single static callback set with setCallBack.
 * That callback is shared by all instances and cleared in onDestroy, so it must be set again for
 * each new screen.
 */
package com.cyvora.mnjt.login.phone;

import android.text.TextUtils;

import com.cyvora.mnjt.AndroidCallUnity;
import com.cyvora.mnjt.R;
import com.cyvora.mnjt.base.PresenterWrapper;
import com.cyvora.mnjt.biztool.http.RequestDataListener;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.login.LoginModel;
import com.cyvora.mnjt.login.bean.LoginInfo;
import com.cyvora.mnjt.login.bean.User;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.utils.toast.PromptUtils;
import com.cyvora.mnjt.utils.toast.ToastUtils;
import com.unity3d.player.UnityPlayer;
import com.xm.xmlog.XMLogManager;
import com.xm.xmlog.bean.XMActivityBean;

public class LoginPresenter extends PresenterWrapper<LoginActivity> {

    /**
     * Static so it can be registered before the screen exists; a later setCallBack replaces the
     * earlier one.
     */
    private static LoginModel.CallBack<LoginInfo> loginInfoCallBack;

    private boolean isBind = false;

    public void sendSms(String phone) {
        // A blank phone shows a prompt and sends no request.
        if (Utils.trimToEmptyNull(phone)) {
            PromptUtils.showToast(getView(), getView().getString(R.string.phone_login_input_phone));
            return;
        }
        LoginModel.getInstance().getSmsCode(phone, new RequestDataListener<String>() {
            @Override
            public void onSuccess(String successReponseData) {
                PromptUtils.showToast(getView(), "验证码已发送");
            }

            @Override
            public void onFailure(String code, String msg) {
                // Falls back to a fixed message when the server sends none.
                PromptUtils.showToast(getView(), TextUtils.isEmpty(msg) ? "获取验证码失败，请稍后重试" : msg);
            }
        });
    }

    public void login(String phone, String code) {
        if (Utils.trimToEmptyNull(phone)) {
            PromptUtils.showToast(getView(), getView().getString(R.string.phone_login_input_phone));
            return;
        }
        if (Utils.trimToEmptyNull(code)) {
            PromptUtils.showToast(getView(), getView().getString(R.string.phone_login_input_code));
            return;
        }
        // Bind mode calls mobileBind and gets no user back; login mode calls mobileLogin and
        // receives a User.
        if (isBind) {
            LoginModel.getInstance().mobileBind(phone, code, new RequestDataListener<String>() {
                @Override
                public void onSuccess(String successReponseData) {
                    try {
                        // "1" is UserPlatform.MOBILE, so the account is marked phone-bound before
                        // Unity is told.
                        AccountManager.getInstance().visitorBindToPlatform("1");
                        AndroidCallUnity.LoginCall.loginSuccess(LoginModel.getInstance().createJSONToGame("0").toString());
                        if (loginInfoCallBack != null) {
                            // The callback receives an empty LoginInfo; nothing from the response
                            // is passed on.
                            loginInfoCallBack.onSuccess(new LoginInfo());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Sits outside the try, so the screen closes even if the Unity or callback
                    // step threw.
                    getView().finish();
                }

                @Override
                public void onFailure(String code, String msg) {
                    ToastUtils.showToast(msg);
                    // Bind failures reach Unity through UnitySendMessage to SDKManager.TipMsg,
                    // while login failures use showTip; in both cases the screen stays open for a
                    // retry.
                    UnityPlayer.UnitySendMessage("SDKManager", "TipMsg", msg); //向unity传输消息
                    if (loginInfoCallBack != null) {
                        loginInfoCallBack.onError(code);
                    }
                }
            });
        } else {
            LoginModel.getInstance().mobileLogin(phone, code, new RequestDataListener<User>() {
                @Override
                public void onSuccess(User user) {
                    //登录成功打点
                    // 打点
                    XMActivityBean bean = new XMActivityBean.Builder()
                            .setActentryid("240015").setType("click").setSubactid("1")
                            .build();
                    // The success event is logged before validation, so it is sent even when
                    // checkUser rejects the user.
                    XMLogManager.getInstance().reportActivityLog(bean);

                    // A rejected user reports "-1" and leaves the screen open without telling
                    // Unity.
                    if (!User.checkUser(user)) {
                        if (loginInfoCallBack != null) {
                            loginInfoCallBack.onError("-1");
                        }
                        return;
                    }
                    try {
                        // Stores the user under the phone platform, then sends Unity a "1" login
                        // payload and a tip. finish is inside the try, so an exception leaves the
                        // screen open.
                        AccountManager.getInstance().updateUserInfo(user, LoginModel.getInstance().getPlatform("phone"));
                        AndroidCallUnity.LoginCall.loginSuccess(LoginModel.getInstance().createJSONToGame("1").toString());
                        AndroidCallUnity.UtilCall.showTip("登录成功");
                        if (loginInfoCallBack != null) {
                            loginInfoCallBack.onSuccess(new LoginInfo());
                        }
                        getView().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String code, String msg) {
                    //登录失败打点
                    // 打点
                    XMActivityBean bean = new XMActivityBean.Builder()
                            .setActentryid("240015").setType("click").setSubactid("2")
                            .build();
                    XMLogManager.getInstance().reportActivityLog(bean);
                    ToastUtils.showToast(msg);
                    AndroidCallUnity.UtilCall.showTip(msg);
                    if (loginInfoCallBack != null) {
                        loginInfoCallBack.onError(code);
                    }
                }
            });
        }
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static callback with the screen, so any late network result skips it.
        loginInfoCallBack = null;
    }

    public static void setCallBack(LoginModel.CallBack<LoginInfo> loginInfoCallBack) {
        LoginPresenter.loginInfoCallBack = loginInfoCallBack;
    }
}
