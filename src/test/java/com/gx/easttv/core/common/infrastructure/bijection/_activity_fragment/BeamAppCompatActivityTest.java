package com.gx.easttv.core.common.infrastructure.bijection._activity_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.cyvora.mnjt.AppTestRunner;
import com.cyvora.mnjt.web.presenter.WebNewsSimplePresenter;
import com.cyvora.mnjt.web.ui.WebNewsSimpleActivity;
import com.cyvora.zydnt.notify.NotifyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The H5 screen's presenter, made by the framework from @RequiresPresenter, follows its activity:
 * a recreated screen gets a fresh one, and a destroyed presenter hears no more pay results.
 */
@RunWith(AppTestRunner.class)
public class BeamAppCompatActivityTest {

    @Test
    public void theH5ScreensPresenterFollowsItsActivity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebNewsSimpleActivity.class)
                .putExtra("URL", "https://h5host.example/event/index.html");
        ActivityController<WebNewsSimpleActivity> page = Robolectric.buildActivity(WebNewsSimpleActivity.class, intent).setup();
        WebNewsSimplePresenter first = page.get().getPresenter();
        assertSame(page.get(), first.getView());
        List<String> paid = new ArrayList<>();
        first.setOuterCallback(data -> paid.add("first"));

        page.recreate();
        WebNewsSimplePresenter second = page.get().getPresenter();
        assertNotSame(first, second);
        assertSame(page.get(), second.getView());
        second.setOuterCallback(data -> paid.add("second"));
        // Pay success (code 24) reaches only the live presenter.
        NotifyManager.getNotifyManager().notifyChange(24);
        assertEquals(List.of("second"), paid);

        page.pause().stop().destroy();
        assertNull(page.get().getPresenter());
        NotifyManager.getNotifyManager().notifyChange(24);
        assertEquals(List.of("second"), paid);
    }
}
