// Stand-in for the XM common SDK's com.xm.xmcommon.util.XMThreadManager (no artifact in any
// registry): the SDK's shared pool of background threads.
package com.xm.xmcommon.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XMThreadManager {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "xm-thread");
        thread.setDaemon(true);
        return thread;
    });

    public static ExecutorService getExecutorService() {
        return EXECUTOR;
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
