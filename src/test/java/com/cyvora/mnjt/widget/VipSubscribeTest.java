package com.cyvora.mnjt.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvora.mnjt.AppTestRunner;
import com.cyvora.mnjt.BridgeLoginPayTest;
import com.cyvora.mnjt.LoginManager;
import com.cyvora.mnjt.R;
import com.cyvora.mnjt.UnityBridgingJava;
import com.cyvora.mnjt.login.phone.LoginActivity;
import com.cyvora.mnjt.qqapi.QQEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import localserver.BridgeEndpoints;
import localserver.LocalServer;

/** The VIP page that the badge opens, its agreement, the guest's bind first, and its orders. */
@RunWith(AppTestRunner.class)
public class VipSubscribeTest {

    private static final String PAGE = "{\"roleId\":\"250096\",\"areaid\":\"2\",\"bindshowtype\":\"1\","
            + "\"bindFlag\":{\"qq\":0,\"wx\":1,\"mobile\":1},\"monthdesc\":\"a\",\"forverdesc\":\"b\",\"serverData\":["
            + "{\"type\":\"1\",\"goodsId\":\"2709\",\"currPrice\":\"30.00\",\"originPrice\":\"30.0\",\"discount\":\"20\",\"bought\":\"0\",\"dailyReward\":\"1|150000\"},"
            + "{\"type\":\"2\",\"goodsId\":\"2708\",\"currPrice\":\"198.00\",\"originPrice\":\"660.0\",\"discount\":\"30\",\"bought\":\"0\"}]}";

    /** The "param" of the signed requests (bp) the pay server received at payBefore. */
    private static List<JSONObject> orders() throws Exception {
        List<JSONObject> orders = new ArrayList<>();
        for (LocalServer.Request r : LocalServer.requests()) {
            if (!r.path.endsWith("/pay/v2/payBefore")) continue;
            for (String field : r.body.split("&")) {
                if (!field.startsWith("bp=")) continue;
                String bp = URLDecoder.decode(URLDecoder.decode(field.substring(3), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
                JSONObject params = new JSONObject(new String(Base64.getDecoder().decode(bp), StandardCharsets.UTF_8));
                orders.add(new JSONObject(params.getString("param")));
            }
        }
        return orders;
    }

    private static boolean ordered(int count) throws InterruptedException {
        return AppTestRunner.await(() -> {
            try {
                return orders().size() == count;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
    }

    /**
     * A guest opens the VIP page from the badge over an ad screen; the page asks for a bound
     * account, so the guest binds the phone first (with the ways the game allows), and then the
     * page orders the permanent card, then the month card.
     */
    @Test
    public void guestBindsThenOrders() throws Exception {
        AppTestRunner.launch();
        LoginManager.DeviceLogin("{}");
        assertTrue(AppTestRunner.await(() -> !BridgeLoginPayTest.sent("loginSuccess").isEmpty(), 10000));
        UnityBridgingJava.MNJTPayDomain("https://pay.example");
        UnityBridgingJava.vipPageParams(PAGE);

        // The badge over an ad screen opens the page.
        Activity ad = Robolectric.buildActivity(VipBadgeTest.AdActivity.class).setup().get();
        assertTrue(AppTestRunner.await(() -> VipBadgeTest.badge(ad) != null, 5000));
        VipBadgeTest.badge(ad).performClick();
        assertTrue(AppTestRunner.await(() -> AppTestRunner.top() instanceof QQEntryActivity, 5000));
        SubscribeDialog page = (SubscribeDialog) ShadowDialog.getLatestDialog();
        assertEquals("$30.0", ((TextView) page.findViewById(R.id.tv_left_price_month)).getText().toString());
        // The day's reward shows its icon.
        RecyclerView rewards = page.findViewById(R.id.rv_left_day_rewords);
        assertTrue(AppTestRunner.await(() -> rewards.getChildCount() == 1
                && ((ImageView) rewards.getChildAt(0).findViewById(R.id.iv_icon_reward)).getDrawable() != null, 5000));

        // The user agreement opens over the page and closes.
        page.findViewById(R.id.tv_agreement).performClick();
        SubscribePayTips2Dialog agreement = (SubscribePayTips2Dialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, agreement.findViewById(R.id.iv_title).getVisibility());
        agreement.findViewById(R.id.iv_close).performClick();
        assertFalse(agreement.isShowing());

        // The guest is sent to bind, with the ways the game allows; the phone is bound by SMS code.
        page.findViewById(R.id.rl_every).performClick();
        SubscribeLoginDialog bind = (SubscribeLoginDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, bind.findViewById(R.id.ll_qq).getVisibility());
        assertEquals(View.VISIBLE, bind.findViewById(R.id.ll_wx).getVisibility());
        bind.findViewById(R.id.ll_phone).performClick();
        assertTrue(AppTestRunner.await(() -> AppTestRunner.top() instanceof LoginActivity, 10000));
        LoginActivity phone = (LoginActivity) AppTestRunner.top();
        ((EditText) phone.findViewById(R.id.edit_phone)).setText("13800138000");
        ((ViewGroup) phone.findViewById(R.id.stv)).getChildAt(0).performClick();
        assertTrue(AppTestRunner.await(() -> BridgeEndpoints.smsCode("13800138000") != null, 10000));
        ((EditText) phone.findViewById(R.id.vet_code)).setText(BridgeEndpoints.smsCode("13800138000"));

        // Bound, the page orders the permanent card; then the month card goes straight to its order.
        assertTrue(ordered(1));
        assertFalse(bind.isShowing());
        assertEquals("2708", orders().get(0).getString("commodityId"));
        page.findViewById(R.id.rl_month_pay).performClick();
        assertTrue(ordered(2));
        JSONObject order = orders().get(1);
        assertEquals("2709", order.getString("commodityId"));
        assertEquals("250096", order.getString("roleId"));
        assertEquals("1", order.getString("isSubscribe"));
        assertEquals("4", order.getString("payment"));
    }
}
