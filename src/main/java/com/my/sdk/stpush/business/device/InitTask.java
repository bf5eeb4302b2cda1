/*
 * Background job started by PluginManager. It stores the checker's verdict and then marks the
 * manager initialized before notifying queued listeners, so later checkAsync calls answer
 * directly.
 */
package com.my.sdk.stpush.business.device;

import android.content.Context;

/**
 * 初始化任务
 */
class InitTask implements Runnable {

    final PluginManager manager;
    final Context context;

    InitTask(PluginManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.available.set(manager.checkAvailable(context));
        manager.initialized.set(true);
        manager.notifyListeners();
    }
}
