/*
 * Background thread with its own Looper that runs posted tasks through a RunnableDispatcher; tasks
 * enqueued before the looper is ready wait in a queue and are handed over once it starts.
 */
package com.gx.easttv.core.common.infrastructure.model;

import android.os.Looper;

import com.gx.easttv.core.common.utils.RunnableDispatcher;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

class LooperThread extends Thread {
    private Queue<Runnable> pendingTasks = new LinkedBlockingQueue<>();
    private RunnableDispatcher dispatcher;
    private final Object dispatcherLock = new Object();

    @Override
    public void run() {
        Looper.prepare();
        // The lock makes the switch from queueing to posting atomic, so a task enqueued during the
        // handover is not left in the queue after it has been drained.
        synchronized (dispatcherLock) {
            dispatcher = new RunnableDispatcher();
            for (Runnable task : pendingTasks) {
                dispatcher.post(task);
            }
        }
        Looper.loop();
    }

    /**
     * 线程启动前拿到的runnable先进入队列，启动后按顺序执行.
     */
    void enqueue(Runnable r) {
        synchronized (dispatcherLock) {
            if (dispatcher == null) {
                pendingTasks.offer(r);
            } else {
                dispatcher.post(r);
            }
        }
    }
}
