package com.gx.easttv.core.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handler whose queued messages hold its tasks only weakly: the tasks are held by this object,
 * so once its owner lets it go, nothing queued keeps them (or what they reference) alive.
 */
public class WeakHandler {

    private final Handler handler;
    private final List<Runnable> pending = Collections.synchronizedList(new ArrayList<Runnable>());

    public WeakHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public boolean post(Runnable runnable) {
        pending.add(runnable);
        final WeakReference<Runnable> ref = new WeakReference<>(runnable);
        final WeakReference<List<Runnable>> pendingRef = new WeakReference<>(pending);
        boolean queued = handler.post(new Runnable() {
            @Override
            public void run() {
                Runnable task = ref.get();
                List<Runnable> owner = pendingRef.get();
                if (task == null || owner == null || !owner.remove(task)) return;
                task.run();
            }
        });
        if (!queued) pending.remove(runnable);
        return queued;
    }

    /**
     * With a null token, drops every queued task, as Handler does.
     */
    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
        if (token == null) pending.clear();
    }
}
