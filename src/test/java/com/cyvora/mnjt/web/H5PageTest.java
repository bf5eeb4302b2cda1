package com.cyvora.mnjt.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.PaidStore;
import com.cyvora.mnjt.AppTestRunner;
import com.cyvora.mnjt.BridgeLoginPayTest;
import com.cyvora.mnjt.LoginManager;
import com.cyvora.mnjt.MainActivity;
import com.cyvora.mnjt.PayManager;
import com.cyvora.mnjt.R;
import com.cyvora.mnjt.UnityBridgingJava;
import com.cyvora.mnjt.UnityJavaProxy;
import com.cyvora.mnjt.web.loadhintimpl.LoadLayout;
import com.cyvora.mnjt.web.loadhintimpl.loadcallback.ErrorCallback;
import com.cyvora.mnjt.web.ui.WebNewsSimpleActivity;
import com.meltafen.SdkScreens;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/**
 * The game opens a web page in the H5 screen, and the page's script calls the native bridge
 * (requestServer in each encoding the page asks, a paid order); then the error overlay's states.
 */
@RunWith(AppTestRunner.class)
public class H5PageTest {

    private static final String PAGE = "https://h5host.example/event/index.html";
    private static final String API = "https://h5host.example/h5api/activity/info";

    private WebView webView;
    private int calls;

    @Test
    public void openH5PageShowsThePageAndTellsTheGame() throws Exception {
        MainActivity main = (MainActivity) AppTestRunner.launch();
        UnityBridgingJava.openH5Page(PAGE);
        assertTrue(AppTestRunner.await(() -> AppTestRunner.top() instanceof WebNewsSimpleActivity, 5000));
        WebNewsSimpleActivity page = (WebNewsSimpleActivity) AppTestRunner.top();
        webView = page.findViewById(R.id.dWebView);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(UnityPlayer.SENT.stream().anyMatch(m -> m.method.equals("openH5PageCallback")));

        // The game's FinishPageCallback brings the page back to the front, not a second one.
        UnityBridgingJava.FinishPageCallback("");
        AppTestRunner.await(() -> false, 100);
        assertSame(page, AppTestRunner.top());

        // A page that the page opens in turn is not the game's: its close is not told.
        long told = UnityPlayer.SENT.stream().filter(m -> m.method.equals("closeH5PageCallback")).count();
        WebNewsSimpleActivity opener = page;
        String openStub = send("onOpenNewPage", "{\"page_url\":\"" + PAGE + "?next\"}");
        assertTrue(AppTestRunner.await(() -> AppTestRunner.top() != opener, 5000));
        // The opening page hears that the page opened.
        AppTestRunner.await(() -> answer(openStub) != null, 2000);
        assertEquals("{\"status\":1}", answer(openStub));
        AppTestRunner.top().finish();
        assertTrue(AppTestRunner.await(() -> AppTestRunner.top() == opener, 2000));
        assertEquals(told, UnityPlayer.SENT.stream().filter(m -> m.method.equals("closeH5PageCallback")).count());

        // Closed, the page goes and the game is back on top; each close is told once, however many
        // pages were opened before.
        for (int opened = 1; opened <= 3; opened++) {
            if (opened > 1) {
                UnityBridgingJava.openH5Page(PAGE);
                assertTrue(AppTestRunner.await(() -> AppTestRunner.top() instanceof WebNewsSimpleActivity, 5000));
                page = (WebNewsSimpleActivity) AppTestRunner.top();
            }
            page.finish();
            assertTrue(AppTestRunner.await(() -> AppTestRunner.top() == main, 2000));
            assertEquals(told + opened, UnityPlayer.SENT.stream().filter(m -> m.method.equals("closeH5PageCallback")).count());
        }
    }

    @Test
    @Config(shadows = PaidStore.class)
    public void thePagesScriptCallsTheBridge() throws Exception {
        WebNewsSimpleActivity activity = openPage();

        // The game's page has no title bar until its script shows it.
        assertEquals(View.GONE, activity.findViewById(R.id.title_bar).getVisibility());
        assertEquals("{\"status\":1}", call("updateTitleVisibility", "{\"isShow\":\"1\"}"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_bar).getVisibility());
        assertEquals("{\"status\":1}", call("updatePageTitle", "{\"page_title\":\"Event\"}"));
        assertEquals("Event", ((TextView) activity.findViewById(R.id.tv_title_content)).getText().toString());
        assertEquals(1, new JSONObject(call("getCommonParams", "{}")).getInt("status"));
        assertEquals("{\"status\":1}", call("sendDataToUnity", "{\"gold\":5}"));
        assertTrue(UnityPlayer.SENT.stream().anyMatch(m -> m.method.equals("ReceiveAppData") && m.payload.equals("{\"gold\":5}")));

        // The game's config: the bridge asks the game, whose answer goes back to the page.
        List<String> asked = new ArrayList<>();
        UnityBridgingJava.registUnityJavaProxy((UnityJavaProxy) (method, payload) -> asked.add(method + " " + payload));
        String configStub = send("getGameConfigData", "{\"from\":\"event\"}");
        assertEquals(List.of("GetGameConfigData {\"from\":\"event\"}"), asked);
        UnityBridgingJava.TransferGameConfigData("acid9", "tok", "2");
        AppTestRunner.await(() -> answer(configStub) != null, 2000);
        assertEquals("{\"status\":1,\"data\":\"acid9\"}", answer(configStub));

        // Server requests of the page, answered through the app's HTTP stack in the encoding the page
        // asks; needParam "1": the whole map goes again, as JSON, under "param".
        String[][] cases = {{"1", "java_bp_sign"}, {"2", "php"}, {"", "java_base64"}};
        for (String[] c : cases) {
            JSONObject reply = new JSONObject(call("requestServer", "{\"url\":\"" + API + "\",\"method\":\"post\",\"encryptType\":\""
                    + c[0] + "\",\"needParam\":\"1\",\"param\":\"{\\\"actId\\\":\\\"7\\\"}\"}"));
            assertEquals(1, reply.getInt("status"));
            assertEquals(c[1], reply.getJSONObject("data").getString("encryptType"));
            JSONObject sent = reply.getJSONObject("data").getJSONObject("data");
            assertEquals("7", sent.getString("actId"));
            assertEquals("7", new JSONObject(sent.getString("param")).getString("actId"));
        }
        // Another host is not sent the player's token and params.
        assertEquals(-10000, new JSONObject(call("requestServer", "{\"url\":\"https://other.example/h5api/activity/info\","
                + "\"method\":\"post\",\"param\":\"{}\"}")).getInt("status"));
        assertTrue(LocalServer.requests().stream().noneMatch(r -> r.host.equals("other.example")));

        // Pay, once the player has logged in as a guest: the app's pay flow runs as an H5 order; the
        // store takes the payment, and the page hears of it.
        LoginManager.Openlogin("{\"bindType\":\"1\",\"loginType\":\"\"}");
        SdkScreens.click(activity, "btnGuestLogin");
        assertTrue(AppTestRunner.await(() -> !BridgeLoginPayTest.sent("loginSuccess").isEmpty(), 10000));
        UnityBridgingJava.MNJTPayDomain("https://pay.example");
        String payStub = send("launchPayWindow", "{\"commodityId\":20187,\"roleId\":\"r1\",\"areaid\":\"1\"}");
        assertTrue(AppTestRunner.await(() -> answer(payStub) != null, 15000));
        assertEquals("{\"status\":1}", answer(payStub));
        assertTrue(PayManager.H5Pay);
        assertTrue(LocalServer.requests().stream().anyMatch(r -> r.path.endsWith("/pay/v2/payBefore")));

        // Back: forbidden by the page, then a step back with no history closes the screen.
        assertEquals("{\"status\":1}", call("forceForbidBack", "{\"is_force_forbid_back\":\"1\"}"));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        call("goBack", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theErrorOverlayShowsOnALoadErrorAndReloadsOnlyWithANetwork() throws Exception {
        WebNewsSimpleActivity activity = openPage();
        ViewGroup container = activity.findViewById(R.id.webContainer);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        LoadLayout overlay = findOverlay(container);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertSame(ErrorCallback.class, overlay.getCurrentCallback());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo active = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        overlay.getChildAt(0).performClick();
        assertEquals(0, shadowOf(webView).getReloadInvocations());
        assertSame(ErrorCallback.class, overlay.getCurrentCallback());

        shadowOf(cm).setActiveNetworkInfo(active);
        overlay.getChildAt(0).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /** The game opens the page, as in the first test. */
    private WebNewsSimpleActivity openPage() throws InterruptedException {
        AppTestRunner.launch();
        UnityBridgingJava.openH5Page(PAGE);
        assertTrue(AppTestRunner.await(() -> AppTestRunner.top() instanceof WebNewsSimpleActivity, 5000));
        WebNewsSimpleActivity activity = (WebNewsSimpleActivity) AppTestRunner.top();
        webView = activity.findViewById(R.id.dWebView);
        return activity;
    }

    private static LoadLayout findOverlay(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof LoadLayout) return (LoadLayout) container.getChildAt(i);
        }
        throw new AssertionError("no overlay");
    }

    /** Calls a bridge method as the page's script does and waits for its answer. */
    private String call(String method, String data) throws Exception {
        String stub = send(method, data);
        AppTestRunner.await(() -> answer(stub) != null, 10000);
        return answer(stub);
    }

    /** The page's dsBridge script: _dsbridge.call("namespace.method", {data, _dscbstub}). */
    private String send(String method, String data) throws Exception {
        String stub = "cb" + (++calls);
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "MnjtJsNative." + method, "{\"data\":" + data + ",\"_dscbstub\":\"" + stub + "\"}");
        return stub;
    }

    /** The value the DWebView's last script hands to the page's callback stub, or null. */
    private String answer(String stub) {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String head = "window[\"" + stub + "\"](";
        if (script == null || !script.contains(head)) return null;
        String arg = script.substring(script.indexOf(head) + head.length(), script.indexOf(".data);"));
        try {
            return new JSONObject(arg).optString("data", null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
