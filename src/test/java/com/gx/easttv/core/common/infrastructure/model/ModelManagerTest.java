package com.gx.easttv.core.common.infrastructure.model;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvora.mnjt.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A model made through AbsModel.getInstance: its startup hooks get the app, its background work runs. */
@RunWith(AppTestRunner.class)
public class ModelManagerTest {

    public static class CountingModel extends AbsModel {
        final CountDownLatch ran = new CountDownLatch(2);
        volatile Context created, createdOnBackThread;

        @Override
        protected void onAppCreate(Context context) {
            created = context;
        }

        @Override
        protected void onAppCreateOnBackThread(Context context) {
            createdOnBackThread = context;
            ran.countDown();
            runOnBackThread(ran::countDown);
        }
    }

    @Test
    public void hooksGetTheAppAndBackgroundWorkRuns() throws Exception {
        CountingModel model = AbsModel.getInstance(CountingModel.class);
        assertTrue(model.ran.await(5, TimeUnit.SECONDS));
        assertSame(RuntimeEnvironment.getApplication(), model.created);
        assertSame(RuntimeEnvironment.getApplication(), model.createdOnBackThread);
    }
}
