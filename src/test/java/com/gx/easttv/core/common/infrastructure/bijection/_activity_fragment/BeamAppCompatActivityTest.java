package com.gx.easttv.core.common.infrastructure.bijection._activity_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PaidStore;
import com.cyvora.mnjt.AppTestRunner;
import com.cyvora.mnjt.BridgeLoginPayTest;
import com.cyvora.mnjt.LoginManager;
import com.cyvora.mnjt.MainActivity;
import com.cyvora.mnjt.UnityBridgingJava;
import com.cyvora.mnjt.web.presenter.WebNewsSimplePresenter;
import com.cyvora.mnjt.web.ui.WebNewsSimpleActivity;
import com.meltafen.SdkScreens;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The H5 screen's presenter, made by the framework from @RequiresPresenter, follows its activity:
 * a recreated screen gets a fresh one, and a destroyed presenter hears no more pay results.
 */
@RunWith(AppTestRunner.class)
public class BeamAppCompatActivityTest {

    private static final String PAGE = "https://h5host.example/event/index.html";

    @Test
    @Config(shadows = PaidStore.class)
    public void theH5ScreensPresenterFollowsItsActivity() throws Exception {
        AppTestRunner.launch();
        UnityBridgingJava.openH5Page(PAGE);
        assertTrue(AppTestRunner.await(() -> AppTestRunner.top() instanceof WebNewsSimpleActivity, 5000));
        WebNewsSimpleActivity page = (WebNewsSimpleActivity) AppTestRunner.top();
        WebNewsSimplePresenter first = page.getPresenter();
        assertSame(page, first.getView());
        List<String> paid = new ArrayList<>();
        first.setOuterCallback(data -> paid.add("first"));

        page.recreate();
        assertTrue(AppTestRunner.await(() -> AppTestRunner.top() != page, 2000));
        WebNewsSimpleActivity again = (WebNewsSimpleActivity) AppTestRunner.top();
        WebNewsSimplePresenter second = again.getPresenter();
        assertNotSame(first, second);
        assertSame(again, second.getView());
        second.setOuterCallback(data -> paid.add("second"));
        // Recreated, the page is still open: the game is not told of a close.
        assertTrue(UnityPlayer.SENT.stream().noneMatch(m -> m.method.equals("closeH5PageCallback")));

        again.finish();
        assertTrue(AppTestRunner.await(() -> AppTestRunner.top() instanceof MainActivity, 2000));
        assertNull(again.getPresenter());

        // A paid order of the next page (code 24 from the pay flow) reaches only its live presenter.
        LoginManager.Openlogin("{\"bindType\":\"1\",\"loginType\":\"\"}");
        SdkScreens.click(AppTestRunner.top(), "btnGuestLogin");
        assertTrue(AppTestRunner.await(() -> !BridgeLoginPayTest.sent("loginSuccess").isEmpty(), 10000));
        UnityBridgingJava.MNJTPayDomain("https://pay.example");
        UnityBridgingJava.openH5Page(PAGE);
        assertTrue(AppTestRunner.await(() -> AppTestRunner.top() instanceof WebNewsSimpleActivity, 5000));
        ((WebNewsSimpleActivity) AppTestRunner.top()).startH5Pay("{\"commodityId\":20187,\"roleId\":\"r1\",\"areaid\":\"1\"}", data -> paid.add("live"));
        assertTrue(AppTestRunner.await(() -> !paid.isEmpty(), 15000));
        assertEquals(List.of("live"), paid);
    }
}
