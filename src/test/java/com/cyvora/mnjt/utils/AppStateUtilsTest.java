package com.cyvora.mnjt.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's activity tracker, driven by real activity lifecycles. */
@RunWith(RobolectricTestRunner.class)
public class AppStateUtilsTest {

    @Test
    public void tracksForegroundTopAndSecondActivity() {
        AppStateUtils.register(RuntimeEnvironment.getApplication());
        AppStateUtils.register(RuntimeEnvironment.getApplication());

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(AppStateUtils.isFront());
        assertSame(first.get(), AppStateUtils.getTopActivity());

        // A second screen opens over the first.
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.stop();
        assertFalse(AppStateUtils.isBackground());
        assertSame(second.get(), RunningActivityManager.getTopActivity());
        assertSame(first.get(), RunningActivityManager.getSecondActivity());

        // Home: the app goes to the background, then comes back.
        second.pause().stop();
        assertTrue(AppStateUtils.isBackground());
        assertFalse(AppStateUtils.isFront());
        second.restart().resume();
        assertTrue(AppStateUtils.isFront());

        // Back: a finishing activity is no longer the top one, and once destroyed it is gone.
        second.get().finish();
        assertNull(AppStateUtils.getTopActivity());
        assertSame(first.get(), RunningActivityManager.getSecondActivity());
        second.pause();
        first.restart().resume();
        second.stop().destroy();
        assertSame(first.get(), AppStateUtils.getTopActivity());
        assertNull(RunningActivityManager.getSecondActivity());
        assertTrue(AppStateUtils.isFront());

        first.pause().stop().destroy();
        assertTrue(AppStateUtils.isBackground());
    }
}
