/*
 * The init entry point has an empty body, so calling it has no effect.
 */
package com.meltafen;

import android.app.Application;

public class GameXmLog {
    /**
     * Does nothing.
     */
    public static void init(Application app, String gameToken, String appId) {
    }
}
