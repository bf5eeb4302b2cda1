package com.cyvora.mnjt.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NoDoubleClickListenerTest {

    private int clicks;

    @Test
    public void aDoubleTapActsOnce() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                clicks++;
            }
        });
        view.performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        view.performClick();
        assertEquals(1, clicks);

        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        view.performClick();
        assertEquals(2, clicks);
    }
}
