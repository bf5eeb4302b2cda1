package com.cyvora.mnjt.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import com.cyvora.mnjt.AppTestRunner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import localserver.LocalServer;
import localserver.PushEndpoints;

/**
 * Runs what the app starts as the system would: one instance of each started service gets every
 * start command, an IntentService handles each intent, and the push SDK's STPushActivity is
 * created. Keeps the bundles that reached the app's STIntentService.
 */
final class PushServices {
    static final List<Bundle> DELIVERED = new ArrayList<>();
    private static final Map<String, ServiceController<?>> RUNNING = new HashMap<>();

    private PushServices() {
    }

    /** Idles the main looper and runs each started service until the condition holds or ms pass. */
    static boolean runUntil(BooleanSupplier condition, long ms) throws InterruptedException {
        return AppTestRunner.await(() -> {
            runStarted();
            return condition.getAsBoolean();
        }, ms);
    }

    @SuppressWarnings("unchecked")
    private static void runStarted() {
        try {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(cls)) {
                    Service service = Robolectric.buildService(cls, intent).create().get();
                    Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                    handle.setAccessible(true);
                    DELIVERED.add(intent.getBundleExtra("com_my_sdk_stpush_bundle_extra"));
                    handle.invoke(service, intent);
                } else {
                    ServiceController<?> running = RUNNING.get(cls.getName());
                    if (running == null) {
                        RUNNING.put(cls.getName(), running = Robolectric.buildService(cls, intent).create());
                    } else {
                        running.withIntent(intent);
                    }
                    running.startCommand(0, 1);
                }
            }
            Intent activity = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (activity != null && activity.getComponent() != null
                    && activity.getComponent().getClassName().equals("com.my.sdk.stpush.business.STPushActivity")) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(activity.getComponent().getClassName()), activity).setup();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's STIntentService bundles of one kind (10002 client id, 10010 command result, ...). */
    static List<Bundle> delivered(int kind) {
        return DELIVERED.stream().filter(b -> b.getInt("com_my_sdk_stpush_stppi_action") == kind).collect(Collectors.toList());
    }

    /** The command results that reached the app, as "Type:sn:code[:list]". */
    static List<String> results() {
        return delivered(10010).stream().map(b -> String.valueOf(b.get("stpkpi_cmd"))).collect(Collectors.toList());
    }

    /** The unpacked parameters of each request the push server got on path. */
    static List<Map<String, String>> requests(String path) {
        synchronized (LocalServer.requests()) {
            return LocalServer.requests().stream().filter(r -> r.path.equals(path)).map(PushEndpoints::params).collect(Collectors.toList());
        }
    }

    /** From the app's start: consent, then the push SDK's start until the client id reached the app. */
    static String startWithConsent() throws InterruptedException {
        com.cyvora.mnjt.UnityBridgingJava.agreePolicy();
        runUntil(() -> !delivered(10002).isEmpty(), 15000);
        return delivered(10002).get(0).getString("stpkpi_client_id");
    }
}
