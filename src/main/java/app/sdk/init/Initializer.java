package app.sdk.init;

import android.content.Context;

/**
 * Last step of SdkEnvironment.init.
 */
public class Initializer {

    /**
     * The SDK's utilities take their context with each call and keep no state, so there is nothing
     * left to set up here.
     */
    public static void setup(Context context) {
    }
}
