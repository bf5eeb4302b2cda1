/*
 * A Runnable wrapper that lets ThirdMsgManager post a Task to its main-looper Handler, skipping
 * the run when the task is empty.
 */
package com.my.sdk.stpush.support;

import app.sdk.lib.base.util.ValueUtils;

class MainThreadTask implements Runnable {

    final ThirdMsgManager manager;
    final ThirdMsgManager.Task task;

    MainThreadTask(ThirdMsgManager manager, ThirdMsgManager.Task task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void run() {
        if (!ValueUtils.isEmpty(task)) {
            task.run();
        }
    }
}
