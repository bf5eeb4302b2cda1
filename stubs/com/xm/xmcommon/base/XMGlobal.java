// Stand-in for the XM common SDK's com.xm.xmcommon.base.XMGlobal (no artifact in any registry): the
// SDK's global state, i.e. whether XMCommonManager.init() has run and the application it runs in.
package com.xm.xmcommon.base;

import android.app.ActivityThread;
import android.content.Context;

public class XMGlobal {

    private static volatile boolean sdkInit;

    public static boolean isSdkInit() {
        return sdkInit;
    }

    public static void setSdkInit(boolean init) {
        sdkInit = init;
    }

    /** The application of this process; the SDK's init() takes no context of its own. */
    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
