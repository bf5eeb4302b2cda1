package com.cyvora.mnjt;

import android.app.Application;

import com.cyvora.mnjt.helper.AppCompatMMKV;

/**
 * Ad start-up. No ad SDK is part of this app, so starting comes down to recording that it ran
 * (key_has_init_ad, read by ADManager before it asks for the VIP entrance); AdInit(true) from the
 * game turns it off again.
 */
public class AdSdkInitializer {

    /**
     * The game's user id, set on login (androidXMLoginNotice), for the ad side's reward checks.
     */
    public static String userID;

    public static void init(Application app) {
        AppCompatMMKV.encode("key_has_init_ad", true);
    }
}
