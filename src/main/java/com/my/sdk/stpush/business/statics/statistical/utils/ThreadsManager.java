/*
 * Runs background work on one shared cached thread pool and tracks each submitted Future by its
 * hashCode. post creates the pool lazily, drops finished futures, submits the task and returns the
 * key that stop later takes. stop cancels a tracked task with interrupt, and clear does that for
 * every tracked task, so callers must keep the returned key to cancel a single task.
 */
package com.my.sdk.stpush.business.statics.statistical.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程池管理工具
 */
public class ThreadsManager {
    /**
     * volatile lets the unsynchronized null check in post see a pool created by init on another
     * thread.
     */
    private static volatile ExecutorService mExecutorService;
    private static ConcurrentHashMap<Integer, Future> mTaskMap = new ConcurrentHashMap<>();

    /**
     * 线程池不使用时务必调用
     */
    public static void clear() {
        Collection<Future> futures = mTaskMap.values();
        if (futures.size() > 0) {
            // ConcurrentHashMap iterators tolerate the removals stop makes while this loop runs.
            for (Future future :
                    futures) {
                stop(future.hashCode());
            }
        }
    }

    public static synchronized void init() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
            // Any futures still tracked when the pool is created are cancelled, so the new pool
            // starts with an empty map.
            clear();
        }
    }


    public static Integer post(Runnable r) {
        if (mExecutorService == null) {
            init();
        }
        // Completed futures are pruned on each post, so the map holds only unfinished work.
        Iterator<Future> it = mTaskMap.values().iterator();
        while (it.hasNext()) {
            if (it.next().isDone()) {
                it.remove();
            }
        }
        Future<?> submit = mExecutorService.submit(r);
        Integer hashCode = submit.hashCode();
        // The Future's hashCode is both the map key and the returned ID.
        mTaskMap.put(submit.hashCode(), submit);
        return hashCode;
    }


    public static void stop(Integer id) {
        Future future = mTaskMap.get(id);
        if (future != null) {
            mTaskMap.remove(id);
            if (!future.isDone() && !future.isCancelled() && mExecutorService != null) {
                // cancel(true) interrupts a running task, and tasks already done or cancelled are
                // skipped.
                future.cancel(true);
            }
        }
    }
}
