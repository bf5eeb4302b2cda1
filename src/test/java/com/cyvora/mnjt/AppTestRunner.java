package com.cyvora.mnjt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/**
 * Runs the app under Robolectric with the servers' stand-in up before the Application starts, so the
 * start's requests (server time, the SDK's config) already reach it. The stand-in is shared with the
 * sandbox, so tests read the requests it received.
 */
public class AppTestRunner extends RobolectricTestRunner {
    static {
        LocalServer.start();
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("localserver")
                .build();
    }

    /**
     * Lets the main thread run what the app and its background work post, until the condition
     * holds or ms pass; answers the condition.
     */
    public static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return condition.getAsBoolean();
            }
            Thread.sleep(20);
        }
    }
}
