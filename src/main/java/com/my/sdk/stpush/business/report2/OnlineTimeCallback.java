/*
 * When the app is no longer on top, reports the elapsed session seconds to the task's listener and
 * marks timing stopped and finished. While the app stays on top it does nothing.
 */
package com.my.sdk.stpush.business.report2;

import com.my.sdk.stpush.helper.AppUtils;

/**
 * onlinetime 回调
 */
class OnlineTimeCallback implements AppUtils.ForegroundListener {

    final OnlineTimeTask task;

    OnlineTimeCallback(OnlineTimeTask task) {
        this.task = task;
    }

    @Override
    public void onForegroundResult(boolean isTop, boolean isSelfOnTop) {
        if (!isSelfOnTop) {
            // Works in seconds, so session.startTime must hold seconds: a start of 1000 and a
            // current time of 1090 give "90".
            long currentTime = System.currentTimeMillis() / 1000;
            long onlineTime = currentTime - task.session.startTime;

            if (task.listener != null) {
                task.listener.onDone(String.valueOf(onlineTime));
            }

            OpenWayHolder.timing.set(false);
            OpenWayHolder.finished.set(true);
        }
    }
}
