/*
 * Singleton that computes one PermissionChecker verdict on a background thread and delivers it to
 * ReadyListeners on the main thread. checkAsync queues listeners until initialized is set. The
 * first caller to win the compareAndSet on loading starts an InitTask, which stores the verdict in
 * available and then calls notifyListeners. dispatchCallback calls the listener directly when
 * already on the main looper and otherwise posts a CallbackTask. setChecker must run before the
 * init thread calls checkAvailable for that checker to be used.
 */
package com.my.sdk.stpush.business.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.sdk.stpush.business.statics.statistical.utils.CommonUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 可用性检查管理类：在子线程中检查一次，并在主线程回调监听器
 */
public class PluginManager {

    private static volatile PluginManager instance;
    private CopyOnWriteArrayList<ReadyListener> listeners = new CopyOnWriteArrayList<>();
    private AtomicBoolean loading;
    AtomicBoolean initialized;
    AtomicBoolean available;
    private PermissionChecker checker;

    private PluginManager() {
        loading = new AtomicBoolean(false);
        initialized = new AtomicBoolean(false);
        // available starts true, which matches what checkAvailable returns when no checker is set
        // or the checker throws.
        available = new AtomicBoolean(true);
    }

    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 通知监听器
     */
    final void notifyListeners() {
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added during this loop
        // are not seen in this pass. Notified listeners stay in the list until removeListener or
        // clearListeners is called.
        for (ReadyListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            dispatchCallback(listener);
        }
    }

    /**
     * 设置权限检查器
     *
     * @param checker 检查器
     */
    public void setChecker(PermissionChecker checker) {
        this.checker = checker;
    }

    /**
     * 检查是否允许使用
     *
     * @param context  上下文
     * @param listener 回调
     */
    public void checkAsync(Context context, ReadyListener listener) {
        if (listener == null) {
            return;
        }
        // Once initialized, the listener is answered at once and never stored.
        if (initialized.get()) {
            dispatchCallback(listener);
            return;
        }
        listeners.add(listener);
        // Only the first caller flips loading and starts the thread; every later caller before
        // initialization just waits in the list.
        if (!loading.compareAndSet(false, true)) {
            return;
        }
        startInitThread(context);
    }

    /**
     * 启动初始化线程
     *
     * @param context 上线文
     */
    private void startInitThread(final Context context) {
        new Thread(new InitTask(this, context)).start();
    }

    /**
     * 检查是否允许
     *
     * @param context 上下文
     * @return 结果
     */
    boolean checkAvailable(Context context) {
        if (CommonUtils.isNull(checker)) {
            return true;
        }
        boolean result = true;
        try {
            // Any Throwable from the checker is swallowed and leaves the result true.
            result = checker.check(context);
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * 分发回调手段
     *
     * @param listener 回调
     */
    private void dispatchCallback(ReadyListener listener) {
        if (listener == null) return;
        final Looper mainLooper = Looper.getMainLooper();
        // On the main thread the listener runs synchronously, before checkAsync returns.
        if (mainLooper == Looper.myLooper()) {
            listener.onReady(available.get());
            return;
        }
        // The posted CallbackTask reads available when it runs, not when it is posted.
        new Handler(mainLooper).post(new CallbackTask(this, listener));
    }

    /**
     * 移除监听器
     *
     * @param listener 监听器
     */
    public void removeListener(ReadyListener listener) {
        if (listeners == null || listeners.size() == 0) return;
        try {
            listeners.remove(listener);
        } catch (Exception ignored) {
        }
    }


    /**
     * 清除监听器
     */
    public void clearListeners() {
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        listeners.clear();
    }

    /**
     * 准备监听器
     */
    public interface ReadyListener {
        /**
         * 处理结果
         */
        void onReady(boolean available);
    }
}
