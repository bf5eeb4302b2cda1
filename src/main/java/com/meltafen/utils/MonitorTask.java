/*
 * Runs a listener-driven polling loop. When a listener is set, start() performs the first round at
 * once on the calling thread. Each later round happens only when the listener calls continueRun(),
 * which posts the same runnable to the main thread after mRunInterval milliseconds. Every round
 * counts itself, and once the count reaches mMaxRunCount it calls toEnd() instead of onRun.
 * toEnd() reports onEnd only while the task is marked running, and toError() counts an error and
 * notifies onError without stopping the loop.
 */
package com.meltafen.utils;

import android.os.Handler;
import android.os.Looper;

import com.meltafen.common;

public class MonitorTask {
    public interface TaskListener {
        void onRun(MonitorTask task);
        void onEnd();
        void onError(MonitorTask task);
    }

    //任务名称
    private String mTaskName = "";
    //运行次数
    private long mRunCount=0;
    //错误次数
    public long errorCount=0;
    //最大监控数
    private long mMaxRunCount;
    //循环间隔时间
    private long mRunInterval;
    //是否在运行
    private boolean isRuning = false;
    //监听函数
    private TaskListener mTaskListener;
    //实现
    private Runnable mRunnable = () -> {
        mRunCount++;
        OKGLog.i(common.mContext , "===SDK Log=== %s MonitorTask 运行次数：%s" , mTaskName , mRunCount);

        // With maxRunCount 1000, onRun sees rounds 1 to 999 and round 1000 ends the task.
        if (mRunCount >= mMaxRunCount) {
            OKGLog.i(common.mContext , "===SDK Log=== %s MonitorTask 监控任务停止，已经达最大监控次数:%s" , mTaskName , mMaxRunCount);
            toEnd();
            return;
        }
        mTaskListener.onRun(MonitorTask.this);
    };

    //创建监控任务
    public MonitorTask(String taskName , TaskListener taskListener , long runInterval , long maxRunCount) {
        mTaskName = taskName;
        mTaskListener = taskListener;
        mRunInterval = runInterval;
        mMaxRunCount = maxRunCount;
    }

    //创建监控任务
    public MonitorTask(String taskName , TaskListener taskListener) {
        // Defaults are 500 ms between rounds and at most 1000 rounds.
        this(taskName , taskListener , 500 , 1000);
    }

    //创建监控任务
    public MonitorTask(String taskName , TaskListener taskListener , long maxRunCount) {
        this(taskName , taskListener , 500 , maxRunCount);
    }

    //开始任务
    public void start() {
        if (mTaskListener == null) {
            OKGLog.i(common.mContext , "===SDK Log=== %s MonitorTask 监控任务停止，监控回调为null" ,mTaskName );
            return;
        }
        OKGLog.i(common.mContext , "===SDK Log=== %s MonitorTask 监控任务启动!" , mTaskName);
        isRuning = true;
        mRunnable.run();
    }

    //继续任务
    public void continueRun() {
        // A no-argument Handler binds to the current thread's Looper, so off the main thread the
        // delay is set up from inside a post to the main Looper; either way the runnable runs on
        // the main thread. Nothing here checks isRuning.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            //代表在主线程
            Handler hHandler = new Handler();
            hHandler.postDelayed(mRunnable, mRunInterval);
        }else {
            Handler hHandler = new Handler(Looper.getMainLooper());
            hHandler.post(() -> {
                Handler hHandler2 = new Handler();
                hHandler2.postDelayed(mRunnable, mRunInterval);
            });
        }
    }

    //结束任务
    public void toEnd() {

        OKGLog.i(common.mContext , "===SDK Log=== %s MonitorTask 监控任务已停止 运行 %s 次 发生错误 %s 次 " , mTaskName , mRunCount , errorCount , mMaxRunCount);

        // The flag makes onEnd fire at most once per start(), even if toEnd is called again.
        if (isRuning) {
            isRuning = false;
            mTaskListener.onEnd();
        }
    }

    //错误任务
    public void toError(String msg) {
        errorCount++;
        OKGLog.i(common.mContext , "===SDK Log=== %s MonitorTask 监控期间发生一个错误：%s" , mTaskName , msg);
        mTaskListener.onError(MonitorTask.this);
    }
}
