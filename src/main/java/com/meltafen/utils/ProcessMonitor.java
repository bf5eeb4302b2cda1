/*
 * Drives a caller-controlled polling loop through the public handler_Status field, re-running one
 * runnable every 500 ms while the status says to keep going. Start() sets Continue and runs the
 * first step at once. Continue fires its listener and moves to Wait, unless requestCount has
 * reached maxRequestCount, in which case the crash listener fires and the loop stops. Wait keeps
 * polling until outside code changes the status, and Error fires its listener and returns to
 * Continue. Finish and any other value fire their listener and stop. Each listener kind has one
 * slot, and an empty slot is skipped.
 */
package com.meltafen.utils;

import android.os.Handler;
import android.util.Log;

import com.meltafen.common;

public class ProcessMonitor {
    /**
     * These are the status codes handler_Status cycles through; Crash has no case of its own in
     * the runnable and falls to the default branch.
     */
    public static final int ProcessMonitorWait = 0 , ProcessMonitorError = 1 , ProcessMonitorFinish = 2 , ProcessMonitorContinue = 3,ProcessMonitorCrash = 4;
    public long requestCount , maxRequestCount , handler_RunCount;
    public int handler_Status;

    private Runnable __runnable = new Runnable() {
        @Override
        public void run() {
            handler_RunCount += 1;
            Log.i(common.TAG , "===SDK Log=== ProcessMonitor.Log 监控次数："+handler_RunCount);
            Log.i(common.TAG , "===SDK Log=== ProcessMonitor.Log handler_Status："+handler_Status);

            switch (handler_Status) {
                case ProcessMonitor.ProcessMonitorWait: {
                    ProcessMonitorWait_CallbackEvent();
                    // new Handler() binds to the current thread's Looper, so Start() must run on a
                    // thread that has one, such as the main thread, or this throws.
                    new Handler().postDelayed(__runnable, 500);
                    break;
                }
                case ProcessMonitor.ProcessMonitorError: {
                    // The listener runs before the status is reset to Continue, so any status it
                    // sets here is overwritten.
                    ProcessMonitorError_CallbackEvent();
                    /* 继续监控 */
                    handler_Status = ProcessMonitor.ProcessMonitorContinue;
                    new Handler().postDelayed(__runnable, 500);
                    break;
                }
                case ProcessMonitor.ProcessMonitorFinish: {
                    ProcessMonitorFinish_CallbackEvent();
                    break;
                }
                case ProcessMonitor.ProcessMonitorContinue: {
                    // With the default limit of 20, Continue rounds raise requestCount from 1 to
                    // 20, and the 21st visit sees 20 >= 20 and fires the crash callback instead,
                    // ending the loop.
                    if (requestCount >= maxRequestCount) {
                        ProcessMonitorCrash_CallbackEvent();
                        break;
                    }
                    ProcessMonitorContinue_CallbackEvent();
                    // This overwrites any status the continue listener set, so Finish or Error
                    // should be set from the wait listener or from outside while in Wait.
                    handler_Status = ProcessMonitor.ProcessMonitorWait;
                    new Handler().postDelayed(__runnable, 500);
                    break;
                }
                default:{
                    Log.i(common.TAG , "===SDK Log=== 其他状态："+handler_Status);
                    // No new post happens here, so an unknown status, including Crash, ends the
                    // loop after this callback.
                    ProcessMonitorOrther_CallbackEvent(handler_Status);
                    break;
                }
            }
        }
    };

    /**
     * 创建监控，最大请求次数为20
     */
    public ProcessMonitor() {
        maxRequestCount = 20;
        requestCount = 0;
        handler_RunCount = 0;
        handler_Status = 0;
    }

    /**
     * 创建监控
     * @param MaxRequestCount 最大请求次数
     */
    public ProcessMonitor(long MaxRequestCount) {
        maxRequestCount = MaxRequestCount;

        requestCount = 0;
        handler_RunCount = 0;
        handler_Status = 0;
    }

    public void Start() {
        handler_Status = ProcessMonitor.ProcessMonitorContinue;
        // The first step runs synchronously on the calling thread, so the continue listener fires
        // before Start() returns.
        __runnable.run();
        return ;
    }

    /**
     * 停止运行
     */
    private void stop() {
        /* 停止监控 */
        handler_Status = ProcessMonitor.ProcessMonitorCrash;
        // A step already posted will still run and, seeing Crash, go to the default branch.
        ProcessMonitorCrash_CallbackEvent();
    }

    ///////////////////////////////////////////////////////////////////////////////
    /////////////////////////////回调函数//////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////
    private OnMonitorWait_Event _MonitorWait_Event;
    public interface OnMonitorWait_Event {
        void run();
    }
    private void ProcessMonitorWait_CallbackEvent() {
        if (_MonitorWait_Event != null) {
            _MonitorWait_Event.run();
        }
    }

    private OnMonitorError_Event _MonitorError_Event;
    public interface OnMonitorError_Event {
        void run();
    }
    private void ProcessMonitorError_CallbackEvent() {
        if (_MonitorError_Event != null) {
            _MonitorError_Event.run();
        }
    }

    private OnMonitorFinish_Event _MonitorFinish_Event;
    public interface OnMonitorFinish_Event {
        void run();
    }
    private void ProcessMonitorFinish_CallbackEvent() {
        Log.i(common.TAG , "========================SDK Log 监控报告===============================");
        Log.i(common.TAG , "===SDK Log=== ProcessMonitor.Log 监控处理成功");
        Log.i(common.TAG , "===SDK Log=== ProcessMonitor.Log 请求次数："+requestCount);
        Log.i(common.TAG , "===SDK Log=== ProcessMonitor.Log 监控次数："+handler_RunCount);
        Log.i(common.TAG , "===SDK Log=== ProcessMonitor.Log handler_Status："+handler_Status);
        Log.i(common.TAG , "========================SDK Log =====================================");

        if (_MonitorFinish_Event != null) {
            _MonitorFinish_Event.run();
        }
    }

    private OnMonitorContinue_Event _MonitorContinue_Event;
    public interface OnMonitorContinue_Event {
        void run();
    }
    private void ProcessMonitorContinue_CallbackEvent() {
        //请求次数  自增
        requestCount ++ ;
        if (_MonitorContinue_Event != null) {
            _MonitorContinue_Event.run();
        }
    }

    private OnMonitorCrash_Event _MonitorCrash_Event;
    public interface OnMonitorCrash_Event {
        void run();
    }
    private void ProcessMonitorCrash_CallbackEvent() {
        Log.i(common.TAG , "========================SDK Log 监控报告===============================");
        Log.i(common.TAG , "===SDK Log=== ProcessMonitor.Log 监控终止：达到最大监控次数，"+maxRequestCount);
        Log.i(common.TAG , "===SDK Log=== ProcessMonitor.Log 请求次数："+requestCount);
        Log.i(common.TAG , "===SDK Log=== ProcessMonitor.Log 监控次数："+handler_RunCount);
        Log.i(common.TAG , "===SDK Log=== ProcessMonitor.Log handler_Status："+handler_Status);
        Log.i(common.TAG , "========================SDK Log =====================================");
        if (_MonitorCrash_Event != null) {
            _MonitorCrash_Event.run();
        }
    }

    private OnMonitorOrther_Event _MonitorOrther_Event;
    public interface OnMonitorOrther_Event {
        void run(long handler_Status);
    }
    /**
     * handler_Status arrives widened from int to long.
     */
    private void ProcessMonitorOrther_CallbackEvent(long handler_Status) {
        if (_MonitorOrther_Event != null) {
            _MonitorOrther_Event.run(handler_Status);
        }
    }

    /* 监听函数
     * */
    public void setMonitorWaitListener(OnMonitorWait_Event OnMonitorWait_Event) {
        // Each setter replaces the single listener of its kind, and passing null turns that
        // callback off.
        _MonitorWait_Event = OnMonitorWait_Event;
    }

    public void setMonitorError_EventListener(OnMonitorError_Event OnMonitorError_Event) {
        _MonitorError_Event = OnMonitorError_Event;
    }

    public void setMonitorFinish_EventListener(OnMonitorFinish_Event OnMonitorFinish_Event) {
        _MonitorFinish_Event = OnMonitorFinish_Event;
    }

    public void setMonitorContinue_EventListener(OnMonitorContinue_Event OnMonitorContinue_Event) {
        _MonitorContinue_Event = OnMonitorContinue_Event;
    }

    public void setMonitorCrash_EventListener(OnMonitorCrash_Event OnMonitorCrash_Event) {
        _MonitorCrash_Event = OnMonitorCrash_Event;
    }

    public void setMonitorOrther_EventListener(OnMonitorOrther_Event OnMonitorOrther_Event) {
        _MonitorOrther_Event = OnMonitorOrther_Event;
    }
}
