/*
 * Demo screen that exercises the SDK from buttons and shows diagnostic text. onCreate inflates the
 * layout, then init gathers package, version, user key, in-memory codes and the full app config
 * into one block that AddLog posts to the Content field on the main thread, then BtnEventInit
 * wires each button to an SDKApp call with sample arguments. Login callbacks report the user
 * through a GMDialog and then send entering-game and role data; a successful account deletion logs
 * in again. Activity and permission results are forwarded to SDKApp so flows it starts from here
 * can complete.
 */
package com.meltafen.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import com.meltafen.GMInterface;
import com.meltafen.Res;
import com.meltafen.SDKApp;
import com.meltafen.common;
import com.meltafen.model.AppConfigModel;
import com.meltafen.model.AppDataModel;
import com.meltafen.model.EnumDT;
import com.meltafen.model.RAMData;
import com.meltafen.model.dialog.GMDialog;
import com.meltafen.module.FloatMenuButton;

import java.util.Map;

import org.json.JSONObject;

public class ControlActivity extends Activity {
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // The layout must be set before init and BtnEventInit look up views in it.
        setContentView(Res.layout(this, "activity_control"));

        init();
        BtnEventInit();
    }

    private void init() {
        // Any exception drops the whole block, so nothing is shown.
        try {
            // Entries are separated by CRLF; the config map is appended last as one JSON object.
            String where = "";
            where = String.format("PackName=%s\r\n", mContext.getPackageName());
            where += String.format("fbs=%s\r\n", common.getKeyHash(mContext));
            where += "UserKey=" + AppDataModel.init().getString("UserKey") + "\r\n";
            // Gift and promo codes come from in-memory data rather than from stored app data.
            String GiftCode = RAMData.getString("giftcode");
            String PromoCode = RAMData.getString("promoCode");
            where += "giftcode=" + GiftCode + "\r\n";
            where += "promoCode=" + PromoCode + "\r\n";
            PackageInfo pkg = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            where += "versionName=" + pkg.versionName + "\r\n";
            where += "versionCode=" + pkg.versionCode + "\r\n";
            // Each stored config key becomes a key of the JSON text.
            Map<String, ?> gameConfigModelMap = AppConfigModel.init().getAll();
            JSONObject jb = new JSONObject(gameConfigModelMap);
            where += jb.toString();
            AddLog("初始化", where);
        } catch (Exception e) {
        }
    }

    private void BtnEventInit() {

        Button btnLogin = (Button) findViewById(Res.Id(mContext, "GMLogin"));
        // Login reports the user ID in a dialog, then calls InGame and UpdateRoleData with fixed
        // sample server and role values.
        btnLogin.setOnClickListener(v -> {
            SDKApp.Login(mContext, (userID, token, ETType) -> {
                GMDialog.init(mContext)
                        .task(userID + "登錄成功");
                Log.e("GMLog", "=== SDK Logs === 登录回调");
                /*
                此處給CP調用ENTERGAME和CREATEROLE首次进入游戏方法，需要使用对应的游戏ID、角色等
                "服务器ID"、"服务器名字"、"角色ID"、"角色名字"、"角色等级"、"vip等级"、"扩展字段"，string类型，没有或者不作则传""
                */
                SDKApp.InGame("10031", "10031000327", "test",
                        "1", "", "", "");

                /*
                此處給CP調用ROLEUPDATE方法，需要使用对应的游戏ID、角色等
                "服务器ID"、"服务器名字"、"角色ID"、"角色名字"、"角色等级"、"vip等级"、"扩展字段"，string类型，没有或者不作则传""
                */
                SDKApp.UpdateRoleData("10031", "10031000327", "test",
                        "1", "", "", "");
            });
        });

        Button btnMustOpenLogin = (Button) findViewById(Res.Id(mContext, "btnMustOpenLogin"));
        btnMustOpenLogin.setOnClickListener(v -> {
            // Same flow as the login button, but passes true as the extra Login argument.
            SDKApp.Login(mContext, true, (userID, token, ETType) -> {
                GMDialog.init(mContext)
                        .task(userID + "登錄成功");
                Log.e("GMLog", "=== SDK Logs === 登录回调");
                /*
                此處給CP調用ENTERGAME和CREATEROLE首次进入游戏方法，需要使用对应的游戏ID、角色等
                "服务器ID"、"服务器名字"、"角色ID"、"角色名字"、"角色等级"、"vip等级"、"扩展字段"，string类型，没有或者不作则传""
                */
                SDKApp.InGame("10031", "10031000327", "test",
                        "1", "", "", "");

                /*
                此處給CP調用ROLEUPDATE方法，需要使用对应的游戏ID、角色等
                "服务器ID"、"服务器名字"、"角色ID"、"角色名字"、"角色等级"、"vip等级"、"扩展字段"，string类型，没有或者不作则传""
                */
                SDKApp.UpdateRoleData("10031", "10031000327", "test",
                        "1", "", "", "");
            });
        });


        Button btnExitAccount = (Button) findViewById(Res.Id(mContext, "btnExitAccount"));
        btnExitAccount.setOnClickListener(v -> {
            SDKApp.ExitAccount(mContext);
        });
        Button btnDeleteAccount = (Button) findViewById(Res.Id(mContext, "btnAccountDisable"));
        btnDeleteAccount.setOnClickListener(v -> {
            // On success the user is logged in again through the same dialog-and-role sequence as
            // the login buttons; failures only log the status code and message.
            SDKApp.DeleteAccount(mContext, new GMInterface.AccountDisableListener() {
                @Override
                public void onSuccess(Map<String, Object> data) {
                    SDKApp.Login(mContext, new GMInterface.LoginCallback() {
                        @Override
                        public void onSuccess(String userID, String token, EnumDT.ENUserType ETType) {
                            GMDialog.init(mContext)
                                    .task(userID + "登錄成功");
                            Log.e("GMLog", "=== SDK Logs === 登录回调");
                /*
                此處給CP調用ENTERGAME和CREATEROLE首次进入游戏方法，需要使用对应的游戏ID、角色等
                "服务器ID"、"服务器名字"、"角色ID"、"角色名字"、"角色等级"、"vip等级"、"扩展字段"，string类型，没有或者不作则传""
                */
                            SDKApp.InGame("10031", "10031000327", "test",
                                    "1", "", "", "");

                /*
                此處給CP調用ROLEUPDATE方法，需要使用对应的游戏ID、角色等
                "服务器ID"、"服务器名字"、"角色ID"、"角色名字"、"角色等级"、"vip等级"、"扩展字段"，string类型，没有或者不作则传""
                */
                            SDKApp.UpdateRoleData("10031", "10031000327", "test",
                                    "1", "", "", "");
                        }
                    });
                    // Logged once the Login call returns, independent of whether its callback has
                    // run.
                    Log.i(common.TAG, "=== SDK Log === 删除账户成功");
                }

                @Override
                public void onError(int statusCode, String errors) {
                    Log.i(common.TAG, String.format("=== SDK Log === 删除账户发生错误,code=%s,msg=%s", statusCode, errors));
                }
            });
        });

        Button btnPay = (Button) findViewById(Res.Id(mContext, "GMPay"));
        btnPay.setOnClickListener(v -> {
            // Each callback shows a dialog; success and abnormal-order results also log the three
            // IDs they receive.
            SDKApp.Payment(mContext, "123456", "com.corps.gp.1280", "9999", "200805006", "未來學霸", "1", "bizOrderId=1525460894670610432", new GMInterface.PayCallback() {
                @Override
                public void onSuccess(String platformOrderId, String mProductId, String bizOrderId) {
                    GMDialog.init(mContext)
                            .task("支付成功，接收到的订单号：" + platformOrderId);
                    Log.i(common.TAG, "支付成功");
                    Log.i(common.TAG, String.format("平台订单号:%s", platformOrderId));
                    Log.i(common.TAG, String.format("游戏订单号:%s", mProductId));
                    Log.i(common.TAG, String.format("内购订单号:%s", bizOrderId));
                }

                @Override
                public void onError(int statusCode, String errorMsg) {
                    GMDialog.init(mContext)
                            .task(errorMsg);
                }

                // Receives the same three IDs as success but shows its own dialog and log text.
                @Override
                public void onAbnormalOrder(String platformOrderId, String mProductId, String bizOrderId) {
                    GMDialog.init(mContext)
                            .task("补单成功，接收到的订单号：" + platformOrderId);
                    Log.i(common.TAG, "补单成功");
                    Log.i(common.TAG, String.format("平台订单号:%s", platformOrderId));
                    Log.i(common.TAG, String.format("游戏订单号:%s", mProductId));
                    Log.i(common.TAG, String.format("内购订单号:%s", bizOrderId));
                }
            }, "", "", "");
        });

        Button btnDialog = (Button) findViewById(Res.Id(mContext, "btnDialog"));
        btnDialog.setOnClickListener(v -> {
            // Both result handlers are empty, so the outcome is ignored.
            SDKApp.openFBGroup(mContext, new GMInterface.onResult() {
                @Override
                public void onError(int statusCode, String errorMsg) {

                }

                @Override
                public void onSuccess(int statusCode, Object data) {

                }
            });
        });


        Button btnKeFu = (Button) findViewById(Res.Id(mContext, "GMShare"));
        btnKeFu.setOnClickListener(v -> {
            // Only a true share result is logged; false is ignored.
            SDKApp.taskInShareView(mContext, isShare -> {
                if (isShare) {
                    Log.i("GMLog", "分享成功");
                }
            });
        });
        Button btnKeFu2 = (Button) findViewById(Res.Id(mContext, "btnFloat"));
        btnKeFu2.setOnClickListener(v -> {
            // Shows the floating menu button for this activity's context.
            FloatMenuButton.init(mContext).show();
        });


        Button btnRating = (Button) findViewById(Res.Id(mContext, "btnOpenStoreReview"));
        btnRating.setOnClickListener(v -> {
            // Results are ignored, as with the group button.
            SDKApp.openStoreReview(mContext, new GMInterface.onResult() {
                @Override
                public void onError(int statusCode, String errorMsg) {

                }

                @Override
                public void onSuccess(int statusCode, Object data) {

                }
            });
        });
        Button btnRename = (Button) findViewById(Res.Id(mContext, "btnSDKBrowser"));
        // Listener set with no action.
        btnRename.setOnClickListener(v -> {

        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Forwarded to SDKApp before the default handling.
        SDKApp.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Default handling runs first here, the reverse order of onActivityResult.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKApp.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void AddLog(final String title, final String content) {
        // The update always runs on the main thread via postMainThread, whoever calls AddLog.
        common.postMainThread(() -> {
            EditText tvText = (EditText) findViewById(Res.Id(mContext, "Content"));
            String text = tvText.getText().toString();
            text += "\n";
            text += content;
            // The title goes in front of all accumulated text each time: with existing text A,
            // AddLog(T, B) gives T, A, B on three lines, and a later call puts its title above T.
            tvText.setText(title + "\n" + text);
        });
    }

}
