package com.cyvora.mnjt.push;

import android.os.Bundle;

import com.cyvora.mnjt.AppTestRunner;
import com.my.sdk.stpush.open.STIntentService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import localserver.LocalServer;
import localserver.PushEndpoints;
import localserver.PushStatEndpoints;

/**
 * What the push SDK handed the app and asked of the push server, as the phone (AppTestRunner)
 * delivered it: the bundles that reached the app's STIntentService, its command results, the push
 * server's requests.
 */
final class PushServices {

    private PushServices() {
    }

    /** The app's STIntentService bundles of one kind (10002 client id, 10010 command result, ...). */
    static List<Bundle> delivered(int kind) {
        return AppTestRunner.serviceStarts(STIntentService.class).stream()
                .map(intent -> intent.getBundleExtra("com_my_sdk_stpush_bundle_extra"))
                .filter(b -> b != null && b.getInt("com_my_sdk_stpush_stppi_action") == kind).collect(Collectors.toList());
    }

    /** The command results that reached the app, as "Type:sn:code[:list]". */
    static List<String> results() {
        return delivered(10010).stream().map(b -> String.valueOf(b.get("stpkpi_cmd"))).collect(Collectors.toList());
    }

    /** The unpacked parameters of each request the push server got on path. */
    static List<Map<String, String>> requests(String path) {
        return LocalServer.requests().stream().filter(r -> r.path.equals(path)).map(PushEndpoints::params).collect(Collectors.toList());
    }

    /** The message ids of the push reports (sdkReport) of one type: "1" received, "2" shown, "3" clicked. */
    static List<String> reported(String type) {
        return LocalServer.requests().stream().filter(r -> r.path.equals("/stat_log/sdkReport")).map(PushStatEndpoints::params)
                .filter(p -> type.equals(p.get("type"))).map(p -> p.get("msgId")).collect(Collectors.toList());
    }

    /** From the app's start: the game shown, consent, then the push SDK's start until the client id reached the app. */
    static String startWithConsent() throws InterruptedException {
        AppTestRunner.launch();
        com.cyvora.mnjt.UnityBridgingJava.agreePolicy();
        AppTestRunner.await(() -> !delivered(10002).isEmpty(), 15000);
        return delivered(10002).get(0).getString("stpkpi_client_id");
    }
}
