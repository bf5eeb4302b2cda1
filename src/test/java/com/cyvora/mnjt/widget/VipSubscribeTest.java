package com.cyvora.mnjt.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvora.mnjt.AppTestRunner;
import com.cyvora.mnjt.MainActivity;
import com.cyvora.mnjt.R;
import com.cyvora.mnjt.UnityBridgingJava;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.login.bean.User;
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

import localserver.LocalServer;

/** U20: the VIP page that the badge opens, its order, and how it chooses the way to pay. */
@RunWith(AppTestRunner.class)
public class VipSubscribeTest {

    private static final String PAGE = "{\"roleId\":\"250096\",\"areaid\":\"2\",\"bindshowtype\":\"%s\","
            + "\"bindFlag\":{\"qq\":0,\"wx\":1,\"mobile\":1},\"monthdesc\":\"a\",\"forverdesc\":\"b\",\"serverData\":["
            + "{\"type\":\"1\",\"goodsId\":\"2709\",\"currPrice\":\"30.00\",\"originPrice\":\"30.0\",\"discount\":\"20\",\"bought\":\"0\",\"dailyReward\":\"1|150000\"},"
            + "{\"type\":\"2\",\"goodsId\":\"2708\",\"currPrice\":\"198.00\",\"originPrice\":\"660.0\",\"discount\":\"30\",\"bought\":\"0\"}]}";

    private static Activity openPage(String bindshowtype) throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        UnityBridgingJava.vipPageParams(String.format(PAGE, bindshowtype));
        Activity page = Robolectric.buildActivity(QQEntryActivity.class).setup().get();
        AppTestRunner.await(() -> false, 0);
        return page;
    }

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

    @Test
    public void vipPageOrdersTheMonthCard() throws Exception {
        UnityBridgingJava.MNJTPayDomain("https://pay.example");
        openPage("0");
        SubscribeDialog page = (SubscribeDialog) ShadowDialog.getLatestDialog();
        assertEquals("$30.0", ((TextView) page.findViewById(R.id.tv_left_price_month)).getText().toString());
        // The day's reward shows its icon.
        RecyclerView rewards = page.findViewById(R.id.rv_left_day_rewords);
        assertTrue(AppTestRunner.await(() -> rewards.getChildCount() == 1
                && ((ImageView) rewards.getChildAt(0).findViewById(R.id.iv_icon_reward)).getDrawable() != null, 5000));
        page.findViewById(R.id.rl_month_pay).performClick();
        assertTrue(AppTestRunner.await(() -> {
            try {
                return !orders().isEmpty();
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        JSONObject order = orders().get(0);
        assertEquals("2709", order.getString("commodityId"));
        assertEquals("250096", order.getString("roleId"));
        assertEquals("1", order.getString("isSubscribe"));
        assertEquals("4", order.getString("payment"));
    }

    /**
     * A guest, where the page asks for a bound account, is sent to bind first (with the ways the
     * game allows); the pay-method dialog answers "2" (ali) or "1" (wx), and monthly allows ali only.
     */
    @Test
    public void payMethodChoice() throws Exception {
        User guest = new User();
        guest.setAccid("guest1");
        AccountManager.getInstance().updateUserInfo(guest, "0");
        Activity page = openPage("1");
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_every).performClick();
        SubscribeLoginDialog bind = (SubscribeLoginDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, bind.findViewById(R.id.ll_qq).getVisibility());
        assertEquals(View.VISIBLE, bind.findViewById(R.id.ll_wx).getVisibility());

        String[] chosen = new String[1];
        for (boolean monthly : new boolean[]{true, false}) {
            SubscribePayDialog pay = new SubscribePayDialog(page, type -> chosen[0] = type).setEveryMonth(monthly);
            pay.show();
            pay.findViewById(R.id.ll_wx).performClick();
            pay.findViewById(R.id.btn_sure).performClick();
            assertEquals(monthly ? "2" : "1", chosen[0]);
        }
    }
}
