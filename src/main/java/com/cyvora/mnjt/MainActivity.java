package com.cyvora.mnjt;

import android.content.Intent;
import android.os.Bundle;

import com.cyvora.mnjt.biztool.ui.StatusBarUtils;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.helper.UnityHelper;
import com.cyvora.mnjt.push.PushManager;
import com.cyvora.mnjt.push.PushMessageService;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.widget.LoadingAdDialog;
import com.meltafen.SDKApp;
import com.unity3d.player.UnityPlayerActivity;
import com.xm.xmcommon.XMCommonManager;
import com.xm.xmlog.XMLogManager;

import org.json.JSONObject;

/**
 * The launcher, which shows the game.
 */
public class MainActivity extends UnityPlayerActivity {

    public static MainActivity instance;

    /**
     * Set by the first MainActivity of the process, so what belongs to a cold start runs once.
     */
    private static boolean sColdStartDone;

    private LoadingAdDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (!sColdStartDone) {
            sColdStartDone = true;
            // Read (and cleared) by the notification prompt: it asks once per cold start.
            AppCompatMMKV.encode("KEY_IS_FIRST_BY_COLD_START", true);
            // Consent stored on an earlier launch: start what agreePolicy() starts when the user
            // agrees (UnionApplication.onCreate has already run config()).
            if (AppCompatMMKV.decodeBool("m_agree_policy", false)) {
                XMCommonManager.getInstance().init();
                XMLogManager.getInstance().init();
                PushManager.init(UnionApplication.application);
            }
        }
        // The notch is known once the window is attached.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                AppCompatMMKV.encode("m_cutou_height", StatusBarUtils.getNotchHeight(MainActivity.this));
            }
        });
        handPushToGame(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handPushToGame(intent);
    }

    /**
     * Hands the game the extra of the push that opened the app: the launch intent's
     * st_intent_extra (a third-platform message), or after a notification click the extra of the
     * message stored under MM_PUSH_CONTENT.
     */
    private void handPushToGame(Intent intent) {
        String extra = intent == null ? null : intent.getStringExtra("st_intent_extra");
        if (intent != null) {
            // Handed on once, not again when the activity is recreated.
            intent.removeExtra("st_intent_extra");
        }
        if (Utils.trimToEmptyNull(extra) && PushMessageService.isClickNotificationAndReset()) {
            try {
                JSONObject stored = new JSONObject(AppCompatMMKV.decodeString("MM_PUSH_CONTENT", ""));
                JSONObject storedExtra = stored.optJSONObject("extra");
                extra = storedExtra == null ? null : storedExtra.toString();
            } catch (Exception e) {
                extra = null;
            }
        }
        if (!Utils.trimToEmptyNull(extra)) {
            UnityHelper.openUnityPage(extra);
        }
    }

    /** Activity results (Facebook's login) and permission answers go on to the game SDK. */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        SDKApp.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKApp.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A loading overlay over the game, kept until cancelLoading(); callable from any thread.
     */
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (loadingDialog == null) {
                    loadingDialog = new LoadingAdDialog(MainActivity.this);
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    public void cancelLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
