package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.login.phone.LoginActivity;
import com.meltafen.SdkScreens;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import localserver.BridgeEndpoints;
import localserver.LocalServer;

/** Login, real name, bind and pay, called as the game calls them. */
@RunWith(AppTestRunner.class)
public class BridgeLoginPayTest {

    /** The payloads of the game's messages of this method, oldest first. */
    public static List<String> sent(String method) {
        List<String> payloads = new ArrayList<>();
        for (UnityPlayer.Message m : UnityPlayer.SENT) {
            if (m.method.equals(method)) payloads.add(m.payload);
        }
        return payloads;
    }

    static boolean received(String path) {
        return LocalServer.requests().stream().anyMatch(r -> r.path.endsWith(path));
    }

    @Test
    public void loginRealNameSwitchBindPhoneAndPay() throws Exception {
        SdkScreens.start();

        // Device login at the user centre; the game gets the account, GetUserInfo the same.
        LoginManager.DeviceLogin("{}");
        assertTrue(AppTestRunner.await(() -> !sent("loginSuccess").isEmpty(), 10000));
        assertTrue(received("/login/deviceLoginV2"));
        JSONObject login = new JSONObject(sent("loginSuccess").get(0));
        assertEquals(AccountManager.getInstance().getAccid(), login.getString("accid"));
        assertFalse(login.getString("token").isEmpty());
        assertEquals("1", login.getString("bindType"));
        assertEquals(login.getString("accid"), new JSONObject(UnityBridgingJava.GetUserInfo()).getString("accid"));

        // The anti-addiction state goes to the game; a bad ID is answered "5".
        assertTrue(UnityBridgingJava.androidXMLoginNotice("42"));
        JSONObject anti = new JSONObject(sent("AntiAddictionListener").get(0));
        assertEquals("3", anti.getString("authStatus"));
        assertEquals(1, anti.getInt("status"));
        UnityBridgingJava.AndroidXMVerifiedCallBack("Li", "123");
        assertEquals("5", sent("XMVerifiedCallBack").get(0));

        // Binding the phone reads the account, then opens the SMS code page.
        LoginManager.Openlogin("{\"bindType\":\"0\",\"loginType\":\"phone\"}");
        assertTrue(AppTestRunner.await(() -> received("/login/getUserInfo"), 10000));
        assertTrue(AppTestRunner.await(() -> AppTestRunner.top() instanceof LoginActivity, 10000));
        LoginActivity page = (LoginActivity) AppTestRunner.top();
        ((EditText) page.findViewById(R.id.edit_phone)).setText("13800138000");
        ((ViewGroup) page.findViewById(R.id.stv)).getChildAt(0).performClick();
        assertTrue(AppTestRunner.await(() -> BridgeEndpoints.smsCode("13800138000") != null, 10000));
        // The fourth digit logs in by itself.
        ((EditText) page.findViewById(R.id.vet_code)).setText(BridgeEndpoints.smsCode("13800138000"));
        assertTrue(AppTestRunner.await(() -> sent("loginSuccess").size() == 2, 10000));
        assertEquals("0", new JSONObject(sent("loginSuccess").get(1)).getString("bindType"));
        assertTrue(page.isFinishing());

        // Switching account logs out and tells the game; the SDK's login screen opens, where the
        // user logs in as a guest, and the game gets the account.
        LoginManager.SwitchAccount("{\"type\":\"1\"}");
        assertEquals(1, sent("switchAccount").size());
        SdkScreens.click(AppTestRunner.top(), "btnGuestLogin");
        assertTrue(AppTestRunner.await(() -> sent("loginSuccess").size() == 3, 10000));

        // The order is created and paid at the pay host, then bought in the store, which
        // answers unpaid: the user cancelled.
        UnityBridgingJava.MNJTPayDomain("https://pay.example/");
        PayManager.order("{\"commodityId\":20187,\"roleId\":\"12362\",\"areaid\":\"2\",\"userId\":\"12362\"}");
        assertTrue(AppTestRunner.await(() -> !sent("payFailedCallBack").isEmpty(), 10000));
        assertTrue(received("/pay/v2/payBefore") && received("/pay/v2/toPayFor"));
        JSONObject failed = new JSONObject(sent("payFailedCallBack").get(0));
        assertEquals("-1", failed.getString("code"));
        assertEquals("User Canceled", failed.getString("msg"));
    }
}
