/*
 * Runnable that PluginManager posts to the main looper. When it runs, it passes the manager's
 * availability flag, as read at that moment, to one ReadyListener.
 */
package com.my.sdk.stpush.business.device;

/**
 * 回调任务
 */
class CallbackTask implements Runnable {
    final PluginManager.ReadyListener callback;
    final PluginManager manager;

    CallbackTask(PluginManager manager, PluginManager.ReadyListener callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onReady(manager.available.get());
    }
}
