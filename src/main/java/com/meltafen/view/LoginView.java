/*
 * Builds the SDK login screen and runs three sign-in paths: account and password, guest by device
 * identifier, and Facebook. Each path sends its credentials through PlatformAPI and passes the
 * JSON reply to comfirmAccountStatus. That method either continues at once or first asks the user
 * to reactivate an account whose Status is 3. The continuation saves the account as a UserModel
 * row, stores the UserKey in AppDataModel, reports analytics, shows the float menu button when
 * configured, and hands the user id and sign to the caller's LoginCallback. One GMDialog shows the
 * loading spinner and the error tips for every path.
 */
package com.meltafen.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.meltafen.GMInterface;
import com.meltafen.GameActLogger;
import com.meltafen.Res;
import com.meltafen.common;
import com.meltafen.model.AppConfigModel;
import com.meltafen.model.AppDataModel;
import com.meltafen.model.EnumDT;
import com.meltafen.model.UserModel;
import com.meltafen.model.dialog.GMDialog;
import com.meltafen.module.FloatMenuButton;
import com.meltafen.utils.AnalyUtil;
import com.meltafen.utils.JsonUtil;
import com.cyvora.mnjt.biztool.netchange.NetworkUtils;
import com.meltafen.utils.PlatformAPI;
import com.xm.xmlog.bean.XMActivityBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginView extends SDKBaseView {

    /**
     * Cast to Activity when Facebook login starts, so the view must be built with an Activity
     * context for that button to work.
     */
    Context mContext;
    GMDialog mGMDialog;
    /**
     * Replaced in DislpayControls by the query result, so it may be null after construction when
     * no platform account was ever saved.
     */
    private UserModel mUserModel;
    GMInterface.LoginCallback mLoginCallback;
    /**
     * True while the password field shows plain text; each tap of the eye button flips it together
     * with the input type and icon.
     */
    private boolean btnDisplay_show = false;
    /**
     * Supplied by the host; the Facebook SDK delivers login results only through this manager, so
     * the hosting activity must forward its activity results to it.
     */
    private CallbackManager mFacebookCallbackManager;

    /**
     * super inflates the sdk_loginview layout, so getEditText and setOnClick work afterwards; the
     * fields must be set before DislpayControls and BtnEvent, because those and their handlers
     * read mContext, mGMDialog and mUserModel.
     */
    public LoginView(Context context, boolean hasNav, CallbackManager facebookCallbackManager, GMInterface.LoginCallback gmLoginCallback) {
        super(context, "sdk_loginview", false, hasNav);
        super.show();
        // Material id 1 marks the page being shown; the buttons report ids 2 to 6 when clicked.
        actLogReport("1", "show");
        mContext = context;
        mLoginCallback = gmLoginCallback;
        mUserModel = new UserModel(context);
        mFacebookCallbackManager = facebookCallbackManager;

        // A single dialog helper shared by all login paths, so a spinner opened by one step is
        // closed by the callback of another.
        mGMDialog = new GMDialog(context);

        DislpayControls();

        BtnEvent();
    }

    private void DislpayControls() {
        // Picks the platform-type account with the newest updateTime, so the form shows whichever
        // account logged in most recently.
        mUserModel = (UserModel) mUserModel.where("RegType", EnumDT.ENUserType.Platform.index).order("updateTime DESC").findModel();
        if (mUserModel != null) {
            getEditText("txtusername").setText(mUserModel.UserName);
            getEditText("txtpassword").setText(mUserModel.Password);
        }

        // A flag value of 0 hides the register link or the guest button; any other value leaves
        // them as the layout defines them.
        if (AppConfigModel.init().getInt("OpenRegister") == 0)
            getTextView("txtregister").setVisibility(View.GONE);
        if (AppConfigModel.init().getInt("OpenGuest") == 0)
            getLinearLayout("btnGuestLogin").setVisibility(View.GONE);
    }

    private void BtnEvent() {
        // Switches the password field between masked and visible input types and swaps the eye
        // icon to match the new state.
        setOnClick("btnDisplay", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnDisplay_show) {
                    getEditText("txtpassword").setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    _view.findViewById(Res.Id(mContext, "btnDisplay")).setBackgroundResource(Res.drawable(mContext, "sdk_icon_eye_false"));
                    btnDisplay_show = false;
                } else {
                    getEditText("txtpassword").setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    _view.findViewById(Res.Id(mContext, "btnDisplay")).setBackgroundResource(Res.drawable(mContext, "sdk_icon_eye_true"));
                    btnDisplay_show = true;
                }
            }
        });

        setOnClick("btnmoreuser", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new UserListView(mContext, new GMInterface.UserListCallback() {
                    @Override
                    public void onSuccess(String ID, final String pwd) {
                        // Fills the fields through the main thread, since Android views may only
                        // be changed there and the list callback gives no thread guarantee.
                        common.postMainThread(new GMInterface.MainTheardCallback() {
                            @Override
                            public void run() {
                                getEditText("txtusername").setText(ID);
                                getEditText("txtpassword").setText(pwd);
                            }
                        });
                    }
                });
            }
        });

        setOnClick("btnUserLogin", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actLogReport("4", "click");
                PlatformLogin();
            }
        });

        setOnClick("btnFacebookLogin", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(common.TAG, "=== SDK Log === Facebook Login Start");
                actLogReport("3", "click");
                // Ends any earlier Facebook session, so each click starts a fresh authorization.
                LoginManager.getInstance().logOut();
                // Reads the permissions as a comma list: for example "public_profile,email" splits
                // into two permissions; an empty config value falls back to that same default.
                String permissions = AppConfigModel.init().getString("FBPermissions");
                if (permissions.equals(""))
                    permissions = "public_profile,email";
                // Needs mContext to be an Activity, otherwise the cast throws before the login
                // starts.
                LoginManager.getInstance().logInWithReadPermissions((Activity) mContext, Arrays.asList(permissions.split(",")));
                LoginManager.getInstance().registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.i(common.TAG, "=== SDK Log === Facebook授权成功");
                        // Authorization alone does not sign in; FacebookLogin still has to read
                        // the profile and call the platform.
                        FacebookLogin(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        Log.i(common.TAG, "=== SDK Log === Facebook授权取消");
                        mGMDialog.tip(mContext.getString(Res.string(mContext, "sdk_FB_CancelLogin")));
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.i(common.TAG, "=== SDK Log === Facebook授权出错");
                        mGMDialog.tip(exception.getMessage());
                    }
                });
            }
        });
        setOnClick("btnGuestLogin", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actLogReport("2", "click");
                GuestLogin();
            }
        });
        setOnClick("txtregister", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actLogReport("5", "click");
                // A successful registration fills the form and calls PlatformLogin at once, so the
                // new account is signed in without a second tap.
                new RegView(mContext, new GMInterface.RegisterCallback() {
                    @Override
                    public void onSuccess(String userName, String userPass) {
                        common.postMainThread(new GMInterface.MainTheardCallback() {
                            public void run() {
                                getEditText("txtusername").setText(userName);
                                getEditText("txtpassword").setText(userPass);
                                PlatformLogin();
                            }
                        });
                    }
                });
            }
        });
        setOnClick("txtre_password", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actLogReport("6", "click");
                // Opens the platform page for finding a password; closing the browser view needs
                // no follow-up here.
                String url = PlatformAPI.getUserManageUrl(mContext, "FindPW");
                new SDKBrowserView(mContext, url, new GMInterface.SDKBrowserCallback() {
                    @Override
                    public void onClose() {
                    }
                });
            }
        });

    }

    /**
     * Validates the form, then signs in to the platform account; nothing is sent when a check
     * fails, and only a tip is shown.
     */
    public void PlatformLogin() {
        final String UserName = getEditText("txtusername").getText().toString();
        final String Password = getEditText("txtpassword").getText().toString();

        // matches() must cover the whole string: 6 to 32 characters with no whitespace, so "abc12"
        // (5 characters) and "my name1" (a space) are both rejected.
        if (!UserName.matches("[^\\s]{6,32}")) {
            mGMDialog.tip(Res.getString(mContext, "sdk_tip_UserName"));
            return;
        }
        if (!Password.matches("[^\\s]{6,32}")) {
            mGMDialog.tip(Res.getString(mContext, "sdk_tip_Password"));
            return;
        }
        // Checked after the format rules, so a malformed name is reported even while offline.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            mGMDialog.tip(Res.getString(mContext, "sdk_networkError"));
            return;
        }

        // Built-in test account opens ControlActivity instead of logging in
        if (UserName.equals("gmtest789632145") && Password.equals("789632145")) {
            Intent intent = new Intent(mContext, ControlActivity.class);
            mContext.startActivity(intent);
            return;
        }

        // Closed at the start of both onSuccess and onError; the dialog for Status 3 closes it
        // again, which is harmless.
        mGMDialog.loading(Res.getString(mContext, "sdk_logining"));

        PlatformAPI.init().Login(UserName, Password, new GMInterface.onResult() {
            @Override
            public void onSuccess(int code, Object msg) {
                mGMDialog.loadingClose();
                try {
                    // A reply that is not valid JSON ends in the error dialog, and the
                    // LoginCallback is never called.
                    final JSONObject object = new JSONObject(msg.toString());
                    // The login only completes when comfirmAccountStatus calls back; if the user
                    // cancels reactivation, the view stays open and no callback fires.
                    comfirmAccountStatus(object, new GMInterface.AsyncListener() {
                        @Override
                        public void onResult(int code, Object result) {
                            EnumDT.ENUserType regType = EnumDT.ENUserType.Platform;
                            UserModel md = new UserModel(mContext);
                            md.UserId = JsonUtil.getString(object, "UserId");
                            md.UserName = UserName;
                            md.Password = Password;
                            md.UserSign = JsonUtil.getString(object, "UserSign");
                            md.UserKey = JsonUtil.getString(object, "UserKey");
                            md.RegType = regType.index;
                            // Stores the typed name and password so that DislpayControls can
                            // prefill them on the next launch.
                            md.save();

                            // The key goes into the app-wide AppDataModel so that it outlives this
                            // view.
                            AppDataModel.init().set("UserKey", JsonUtil.getString(object, "UserKey"));
                            // This path reports only a Login event; the guest and Facebook paths
                            // also report Register when the reply flags a new user.
                            AnalyUtil.init(mContext).Login(regType, md.UserId);

                            if (AppConfigModel.init().getInt("OpenFloatMenu") == 1)
                                FloatMenuButton.init(mContext).show();
                            // The views are closed before the caller is told of the success; the
                            // guest and Facebook paths call the callback first and close
                            // afterwards.
                            closeAll();
                            mLoginCallback.onSuccess(md.UserId, md.UserSign, regType);
                        }
                    });
                } catch (JSONException e) {
                    Log.e("LoginView", "=== SDK Log ===  Login:" + e.getMessage());
                    mGMDialog.task("Login Error" + e.getMessage());
                }
            }

            public void onError(int code, String iResult) {
                mGMDialog.loadingClose();
                mGMDialog.task(iResult);
            }
        });
    }

    /**
     * Signs in as a guest, keyed by the device's ANDROID_ID; the stored guest account uses that id
     * as its user name and an empty password.
     */
    public void GuestLogin() {
        mGMDialog.loading(Res.getString(mContext, "sdk_logining"));
        // Reads the cached id first, so every guest login after the first reuses the value stored
        // here instead of reading the system setting again.
        String ANDROID_ID = AppDataModel.init().getString("ANDROID_ID");
        if (ANDROID_ID.isEmpty()) {
            ANDROID_ID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            //保存唯一设备識別码,供遊客登陆使用
            AppDataModel.init().set("ANDROID_ID", ANDROID_ID);
        }
        // Copied into a final local because the anonymous callback below captures it.
        final String finalANDROID_ID = ANDROID_ID;
        PlatformAPI.init().GuestLogin(finalANDROID_ID, new GMInterface.onResult() {
            @Override
            public void onSuccess(int code, Object msg) {
                mGMDialog.loadingClose();
                try {
                    final JSONObject object = new JSONObject(msg.toString());
                    comfirmAccountStatus(object, new GMInterface.AsyncListener() {
                        @Override
                        public void onResult(int code, Object result) {
                            EnumDT.ENUserType regType = EnumDT.ENUserType.Guest;
                            UserModel md = new UserModel(mContext);
                            md.UserId = JsonUtil.getString(object, "UserId");
                            md.UserName = finalANDROID_ID;
                            md.Password = "";
                            md.UserSign = JsonUtil.getString(object, "UserSign");
                            md.UserKey = JsonUtil.getString(object, "UserKey");
                            md.RegType = regType.index;
                            md.save();
                            AppDataModel.init().set("UserKey", JsonUtil.getString(object, "UserKey"));

                            // Register is reported only when the reply has IsNewUserTypeid at 0 or
                            // above; a missing key or a value of -1 gives only the Login event.
                            if (object.has("IsNewUserTypeid") && JsonUtil.getInt(object, "IsNewUserTypeid") > -1) {
                                AnalyUtil.init(mContext).Register(regType, md.UserId);
                            }
                            AnalyUtil.init(mContext).Login(regType, md.UserId);

                            if (AppConfigModel.init().getInt("OpenFloatMenu") == 1)
                                FloatMenuButton.init(mContext).show();
                            mLoginCallback.onSuccess(md.UserId, JsonUtil.getString(object, "UserSign"), regType);
                            closeAll();
                        }
                    });

                } catch (JSONException e) {
                    Log.e("LoginView", "=== SDK Log ===  GuestLogin:" + e.getMessage());
                    mGMDialog.task("Login Error：" + e.getMessage());
                }
            }

            public void onError(int code, String iResult) {
                mGMDialog.loadingClose();
                mGMDialog.task(iResult);
            }
        });
    }

    /**
     * Facebook登录
     */
    final void FacebookLogin(LoginResult loginResult) {
        // Slots 0, 1 and 2 hold the Facebook id, email and token_for_business taken from the Graph
        // reply.
        final String[] FBId_FBEmail_FBAuthKey = new String[3];
        AccessToken accessToken = loginResult.getAccessToken();
        final Bundle params = new Bundle();
        // Asks the Graph API for exactly these profile fields; any of them may come back absent,
        // for example email when the user did not grant it.
        params.putString("fields", "id,name,email,token_for_business");

        Log.i("Facebook Login", "=== SDK Log === Facebook GraphRequest开始");
        Map<String, String> param = new HashMap<>();
        param.put("AccessToken", accessToken.getToken());
        // Reports the access token as an FBAccessToken analytics event before the profile is
        // requested.
        AnalyUtil.init(common.mContext).AnalysisLogs("FBAccessToken", null, param, null);

        // A GET on the user's own node; the lambda runs when the asynchronous request completes.
        final GraphRequest graphRequest = new GraphRequest(
                accessToken,
                "/" + accessToken.getUserId(),
                params,
                HttpMethod.GET,
                response -> {
                    try {
                        Log.i("Facebook Login", "=== SDK Log === Facebook GraphRequest,response=" + response.toString());
                        JSONObject json = response.getJSONObject();
                        // getJSONObject is null when the Graph call failed; the user sees an
                        // error, and no platform login is attempted.
                        if (json == null) {
                            Log.e("FacebookLogin", "=== SDK Log ===  FBJson is null");
                            mGMDialog.task("facebook login error");
                            return;
                        }
                        // isNull is also true for a missing key, so absent fields become "" and
                        // the isEmpty checks below can rely on a non-null value.
                        FBId_FBEmail_FBAuthKey[0] = json.isNull("id") ? "" : json.getString("id");
                        FBId_FBEmail_FBAuthKey[1] = json.isNull("email") ? "" : json.getString("email");
                        FBId_FBEmail_FBAuthKey[2] = json.isNull("token_for_business") ? "" : json.getString("token_for_business");

                        // The spinner appears only once the profile has been read, and it stays up
                        // until the platform call answers.
                        mGMDialog.loading(Res.getString(mContext, "sdk_logining"));

                        final String fbId = FBId_FBEmail_FBAuthKey[0];
                        final String fbEmail = FBId_FBEmail_FBAuthKey[1];
                        final String fbToken = FBId_FBEmail_FBAuthKey[2];

                        PlatformAPI.init().FacebookLogin(FBId_FBEmail_FBAuthKey[0], FBId_FBEmail_FBAuthKey[1], FBId_FBEmail_FBAuthKey[2], new GMInterface.onResult() {

                            public void onSuccess(int code, Object msg) {
                                mGMDialog.loadingClose();
                                try {
                                    Log.i("Facebook Login", "=== SDK Log === Facebook 平台登录成功");
                                    // User name: token_for_business, else email, else id
                                    String UserName = !fbId.isEmpty() ? fbId : "";
                                    // Worked example: id "123", email "" and token "t9" give "t9";
                                    // id "123" with the other two empty gives "123".
                                    UserName = !fbEmail.isEmpty() ? fbEmail : UserName;
                                    UserName = !fbToken.isEmpty() ? fbToken : UserName;
                                    final String finalUserName = UserName;
                                    final JSONObject object = new JSONObject(msg.toString());
                                    comfirmAccountStatus(object, new GMInterface.AsyncListener() {

                                        @Override
                                        public void onResult(int code, Object result) {
                                            EnumDT.ENUserType regType = EnumDT.ENUserType.Facebook;
                                            UserModel md = new UserModel(mContext);
                                            md.UserId = JsonUtil.getString(object, "UserId");
                                            md.UserName = finalUserName;
                                            md.Password = "";
                                            md.UserSign = JsonUtil.getString(object, "UserSign");
                                            md.UserKey = JsonUtil.getString(object, "UserKey");
                                            md.RegType = regType.index;
                                            md.FBId = fbId;
                                            md.FBEmail = fbEmail;
                                            // All three Facebook values are stored with the
                                            // account, even the ones not chosen as the user name.
                                            md.FBTokenforbusiness = fbToken;
                                            md.save();
                                            AppDataModel.init().set("UserKey", JsonUtil.getString(object, "UserKey"));

                                            // The same new-user rule as for guest login: a
                                            // Register event only when IsNewUserTypeid is 0 or
                                            // above.
                                            if (object.has("IsNewUserTypeid") && JsonUtil.getInt(object, "IsNewUserTypeid") > -1) {
                                                AnalyUtil.init(mContext).Register(regType, md.UserId);
                                            }
                                            AnalyUtil.init(mContext).Login(regType, md.UserId);

                                            if (AppConfigModel.init().getInt("OpenFloatMenu") == 1)
                                                FloatMenuButton.init(mContext).show();
                                            mLoginCallback.onSuccess(md.UserId, JsonUtil.getString(object, "UserSign"), regType);
                                            closeAll();
                                        }
                                    });
                                } catch (JSONException e) {
                                    Log.e("LoginView", "=== SDK Log ===  GuestLogin:" + e.getMessage());
                                    mGMDialog.task("Login Error：" + e.getMessage());
                                }
                            }

                            public void onError(int code, String iResult) {
                                mGMDialog.loadingClose();
                                mGMDialog.task(iResult);
                                Log.i("Facebook Login", "=== SDK Log === Facebook 平台登录失败");
                            }
                        });

                    } catch (Exception ex) {
                        mGMDialog.loadingClose();
                        Log.e("LoginView", "=== SDK Log ===  Facebook Login response json error:" + ex.getMessage());
                        mGMDialog.task(ex.getMessage());
                    }
                });


        // Returns at once; all further work runs in the response lambda.
        graphRequest.executeAsync();
    }

    /**
     * 帐号状态确认
     */
    final void comfirmAccountStatus(final JSONObject jObj, final GMInterface.AsyncListener callback) {
        // Any Status other than 3 continues at once with code 0 and the unchanged reply.
        if (JsonUtil.getInt(jObj, "Status") != 3) {
            if (callback != null) callback.onResult(0, jObj);
            return;
        }

        // The spinner is closed so that the confirmation dialog is not covered by it.
        mGMDialog.loadingClose();
        GMDialog.init(mContext).comfirm(
                Res.getString(mContext, "sdk_alert_title"),
                Res.getString(mContext, "sdk_api_loginerror8"),
                Res.getString(mContext, "sdk_reactivate_account"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reactivation uses the UserKey from the same login reply, so no further
                        // credentials are needed.
                        String UserKey = JsonUtil.getString(jObj, "UserKey");
                        PlatformAPI.init().AccountReactivate(UserKey, new GMInterface.AsyncListener() {
                            @Override
                            public void onResult(int code, Object result) {
                                // A non-zero code shows the server's message and stops, leaving
                                // the user on the login screen.
                                if (code != 0) {
                                    GMDialog.init(mContext).alert(result.toString());
                                    return;
                                }
                                //重新激活帐号成功
                                if (callback != null) {
                                    // Continues with the original reply, so the caller stores the
                                    // account exactly as if Status had not been 3.
                                    callback.onResult(0, jObj);
                                }
                            }
                        });
                    }
                },
                Res.getString(mContext, "sdk_button_cancel"), null);
    }

    /**
     * Sends a page activity event under a fixed entry id; materiaid tells the events apart: 1 page
     * shown, 2 guest, 3 Facebook, 4 account login, 5 register, 6 forgotten password.
     */
    private void actLogReport(String materiaid, String type) {
        XMActivityBean.Builder builder = new XMActivityBean.Builder();
        builder.setActentryid("okgame1001");
        builder.setEntrytype("page");
        builder.setMaterialid(materiaid);
        builder.setType(type);
        GameActLogger.logReport(builder.build());
    }

}
