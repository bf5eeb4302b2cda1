package com.gx.easttv.core.common.infrastructure.bijection._activity_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.gx.easttv.core.common.utils.BackHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A presenter is made for its activity from @RequiresPresenter and follows the activity's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class BeamAppCompatActivityTest {

    public static class RecordingPresenter extends Presenter<HostActivity> {
        final List<String> calls = new ArrayList<>();
        HostActivity viewInOnCreate;

        @Override
        public void onCreate(HostActivity view, Bundle savedState) {
            viewInOnCreate = getView();
            calls.add("create");
        }

        @Override
        public void onResume() {
            calls.add("resume");
        }

        @Override
        public void onPause() {
            calls.add("pause");
        }

        @Override
        public void onBackPressed() {
            calls.add("back");
        }

        @Override
        public void onDestroy() {
            calls.add("destroy");
        }
    }

    @RequiresPresenter(RecordingPresenter.class)
    public static class HostActivity extends BeamAppCompatActivity<RecordingPresenter> {
        RecordingPresenter presenterInOnCreate;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            presenterInOnCreate = getPresenter();
        }
    }

    public static class PlainActivity extends BeamAppCompatActivity<RecordingPresenter> {
    }

    @Test
    public void presenterIsCreatedForTheActivityAndFollowsItsLifecycle() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();
        RecordingPresenter presenter = activity.getPresenter();
        assertSame(presenter, activity.presenterInOnCreate);
        assertSame(activity, presenter.viewInOnCreate);

        BackHandler.getInstance().handleBack(activity);
        controller.pause().stop().destroy();
        assertEquals(List.of("create", "resume", "back", "pause", "destroy"), presenter.calls);
        assertNull(activity.getPresenter());
    }

    @Test
    public void recreatedActivityGetsAFreshPresenterAndUnannotatedOneNone() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        RecordingPresenter first = controller.get().getPresenter();
        controller.recreate();
        RecordingPresenter second = controller.get().getPresenter();
        assertNotSame(first, second);
        assertEquals("destroy", first.calls.get(first.calls.size() - 1));
        assertSame(controller.get(), second.getView());

        assertNull(Robolectric.buildActivity(PlainActivity.class).setup().get().getPresenter());
    }
}
