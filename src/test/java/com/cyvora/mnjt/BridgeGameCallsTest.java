package com.cyvora.mnjt;

import static com.cyvora.mnjt.BridgeLoginPayTest.received;
import static com.cyvora.mnjt.BridgeLoginPayTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.meltafen.model.RAMData;
import com.xm.xmlog.XMLogManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import localserver.LocalServer;

/** The game's other bridge calls, and the rules of requestServer. */
@RunWith(AppTestRunner.class)
public class BridgeGameCallsTest {

    @Test
    public void gameCallsAreAnswered() throws Exception {
        AppTestRunner.launch();

        // Consent starts the log SDK; an empty permission request is answered errCode "0".
        UnityBridgingJava.agreePolicy();
        assertTrue(AppCompatMMKV.decodeBool("m_agree_policy", false));
        UnityBridgingJava.requestPermission("");
        assertEquals("0", new JSONObject(sent("requestPermissionError").get(0)).getString("errCode"));
        assertTrue(UnityBridgingJava.CheckPermissionNotification("Allow notifications"));

        // Events and page timing reach the log SDK.
        UnityBridgingJava.UMEventStatistics("{\"eventID\":\"100\",\"subEvent\":\"tab\",\"type\":\"click\",\"recordtype\":\"2\"}");
        UnityBridgingJava.XMPageTimeStatistics("{\"pageid\":\"shop\",\"isEnter\":\"1\"}");
        UnityBridgingJava.XMPageTimeStatistics("{\"pageid\":\"shop\",\"isEnter\":\"0\"}");
        assertTrue(XMLogManager.getInstance().getRecords().stream().anyMatch(r -> "100_tab".equals(r.get("actentryid"))));
        assertTrue(XMLogManager.getInstance().getRecords().stream().anyMatch(r -> "page_end".equals(r.get("event")) && r.containsKey("duration")));

        // Clipboard and screen.
        UnityBridgingJava.setClipBoard("code-123");
        assertEquals("code-123", UnityBridgingJava.getClipBoard());
        assertTrue(new JSONObject(UnityBridgingJava.getScreenConfig()).getInt("screen_width_px") > 0);

        // The QQ group link starts its intent.
        assertTrue(LoginManager.joinQQGroup("abc"));
        assertTrue(AppTestRunner.await(() -> !AppTestRunner.outside().isEmpty(), 2000));
        assertTrue(AppTestRunner.outside().get(0).getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr"));

        // The input dialog reports each edit and the confirm to the game.
        UnityBridgingJava.ShowClientKeyBoard("{\"currentText\":\"\",\"returnType\":\"send\"}");
        AppTestRunner.await(() -> ShadowDialog.getLatestDialog() != null, 2000);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etInputCode)).setText("hi");
        assertTrue(sent("ClientKeyBoardTextCallBack").contains("hi"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvInputCodeConfirm).performClick();
        assertEquals("hi", new JSONObject(sent("ClientKeyBoardReturnCallBack").get(0)).getString("returnText"));
        UnityBridgingJava.RemoveClientKeyBoard();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The role goes to the SDK.
        UnityBridgingJava.okgameInGame("{\"ServerId\":\"2\",\"RoleId\":\"12362\",\"RoleName\":\"Ann\",\"RoleLevel\":\"7\"}");
        assertEquals("12362", RAMData.getString("RoleId"));
        assertEquals("Ann", RAMData.getString("RoleName"));

        // The pay domain starts the ping config query; the server turns ping on, and the host
        // on this machine is pinged and reported.
        UnityBridgingJava.MNJTPayDomain("https://localhost");
        // A second call before the config has come starts no second ping loop.
        UnityBridgingJava.MNJTPayDomain("https://localhost");
        assertTrue(AppTestRunner.await(() -> received("/gamefunction_logs/pinglog"), 20000));
        assertFalse(AppTestRunner.await(() -> LocalServer.requests().stream().filter(r -> r.path.endsWith("/pinglog")).count() > 1, 3000));
        LocalServer.Request ping = LocalServer.requests().stream().filter(r -> r.path.endsWith("/pinglog")).findFirst().get();
        assertEquals("https://localhost", localserver.BridgeEndpoints.param(ping, "pingServ"));
        assertEquals("4", localserver.BridgeEndpoints.param(ping, "receive"));

        // A game request through the app's stack, and a game log.
        UnityBridgingJava.requestServer("{\"callback\":\"OnInfo\",\"id\":\"7\",\"url\":\"https://pay.example/gameServer100/pay/v2/payBefore\",\"method\":\"post\",\"encryptType\":\"bpsign\",\"gameparam\":\"{\\\"x\\\":1}\"}");
        assertTrue(AppTestRunner.await(() -> !sent("OnInfo").isEmpty(), 10000));
        JSONObject answer = new JSONObject(sent("OnInfo").get(0));
        assertEquals("7", answer.getString("id"));
        assertEquals("1", answer.getString("status"));
        assertEquals("2001", new JSONObject(answer.getString("data")).getString("code"));
        // With common params, the user info the game sends gets the account's usertype.
        LoginManager.DeviceLogin("{}");
        assertTrue(AppTestRunner.await(() -> !sent("loginSuccess").isEmpty(), 10000));
        String userinfo = new JSONObject().put("userinfo", new JSONObject().put("roleid", "r1")).toString();
        UnityBridgingJava.requestServer(new JSONObject().put("callback", "OnRole").put("id", "8")
                .put("url", "https://pay.example/gameServer100/pay/v2/payBefore").put("method", "post")
                .put("encryptType", "bpsign").put("isNeedCommonParams", "1")
                .put("gameparam", new JSONObject().put("param", userinfo).toString()).toString());
        assertTrue(AppTestRunner.await(() -> !sent("OnRole").isEmpty(), 10000));
        String param = LocalServer.requests().stream().filter(r -> r.path.endsWith("/payBefore"))
                .map(r -> localserver.BridgeEndpoints.param(r, "param")).filter(p -> p.contains("userinfo")).findFirst().get();
        assertEquals("0", new JSONObject(param).getJSONObject("userinfo").optString("usertype"));
        UnityBridgingJava.gameLogPassReport("{\"fight\":\"f1\"}");
        assertTrue(AppTestRunner.await(() -> received("/miniarmy/fightlog"), 10000));
        assertEquals("f1", LocalServer.requests().stream().filter(r -> r.path.endsWith("/fightlog")).findFirst()
                .map(r -> localserver.BridgeEndpoints.param(r, "fight")).get());
    }

    @Test
    public void requestServerErrorsAndCodecs() throws Exception {
        UnityBridgingJava.requestServer("{\"callback\":\"cb\",\"id\":\"1\",\"method\":\"post\"}");
        UnityBridgingJava.requestServer("{\"callback\":\"cb\",\"id\":\"2\",\"url\":\"https://x.example/a\",\"method\":\"GET\",\"isUploadJsonDirect\":\"1\"}");
        UnityBridgingJava.requestServer("{\"callback\":\"cb\",\"id\":\"3\",\"url\":\"no-url\",\"method\":\"post\"}");
        UnityBridgingJava.requestServer("not json");
        assertTrue(AppTestRunner.await(() -> sent("cb").size() == 3, 10000));
        assertEquals("-40000", new JSONObject(sent("cb").get(0)).getString("status"));
        assertEquals("-40001", new JSONObject(sent("cb").get(1)).getString("status"));
        assertEquals("-10000", new JSONObject(sent("cb").get(2)).getString("status"));
        assertTrue(sent("TipMsg").contains("請求格式不合法"));

        String packed = UnityBridgingJava.XMEncryptParams("base64", "{\"roleid\":\"r1\"}");
        Map<?, ?> fields = new com.google.gson.Gson().fromJson(packed, Map.class);
        String json = new String(java.util.Base64.getDecoder().decode((String) fields.get("rOSwHu")), "UTF-8");
        assertEquals("r1", new JSONObject(json).getString("roleid"));
    }
}
