/*
 * Fetches the push control settings once per process and hands them to registered listeners. The
 * first addListener call flips started and runs fetchControl. fetchControl reads the
 * STPUSH_APP_KEY meta-data and passes a ControlCallback to PushConfigService. That callback writes
 * the package-private control and controlFetched fields, then calls notifyReady or notifyFailure.
 * A listener added after a fetch has completed is answered at once instead of waiting.
 */
package com.my.sdk.stpush.core;

import android.content.Context;

import com.my.sdk.stpush.common.bean.PushControl;
import com.my.sdk.stpush.common.inner.PushSettings;
import com.my.sdk.stpush.common.inner.config.PushConfigService;
import com.my.sdk.stpush.support.utils.ManifestUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.sdk.lib.base.util.ValueUtils;

public class ControlManager {
    private static volatile ControlManager instance;

    private CopyOnWriteArrayList<ControlListener> listeners = new CopyOnWriteArrayList<ControlListener>();
    private AtomicBoolean started = new AtomicBoolean( false );
    /**
     * Starts as a default PushControl, so listeners see that default when the fetch failed.
     */
    PushControl control;
    AtomicBoolean controlFetched = new AtomicBoolean( false );

    private ControlManager() {
        control = new PushControl();
    }

    public static ControlManager getInstance() {
        if(instance == null){
            synchronized (ControlManager.class){
                if(instance == null){
                    instance = new ControlManager();
                }
            }
        }
        return instance;
    }

    public void addListener(Context context,ControlListener listener) {
        if(ValueUtils.isEmpty(context)){
            return;
        }
        //保证上下文对象存在
        PushSettings.getInstance().setContext(context.getApplicationContext());

        if(listeners == null){
            listeners = new CopyOnWriteArrayList<ControlListener>();
        }

        if(ValueUtils.isEmpty(started)){
            started = new AtomicBoolean( false );
        }

        if(ValueUtils.isEmpty(controlFetched)){
            controlFetched = new AtomicBoolean( false );
        }

        listeners.add(listener);

        // controlFetched is also true after a failure, so a late listener then gets onReady with
        // the default control, never onFailure.
        if(controlFetched.get()){
            notifyListenerReady(listener);
        }

        // started is never cleared, so only the first call fetches, and a fetch that failed is not
        // retried in this process.
        if(!started.compareAndSet(false, true)) {
            return;
        }

        fetchControl(context);
    }


    private void fetchControl(Context context) {
        if(ValueUtils.isEmpty(context)){
            // Failures also mark the fetch as done, so later listeners are not left waiting.
            controlFetched.set(true);
            notifyFailure();
            return;
        }

        try{
            String appKey = ManifestUtils.getMetaData(context,"STPUSH_APP_KEY");
            PushConfigService.getInstance().requestControl(appKey, new ControlCallback(this));
        }catch (Exception e){
            controlFetched.set(true);
            notifyFailure();
        }
    }

    private void notifyListenerFailure(ControlListener listener) {
        if(ValueUtils.isEmpty(listener)){
            return;
        }
        listener.onFailure();
    }

    private void notifyListenerReady(ControlListener listener) {
        if(ValueUtils.isEmpty(listener)){
            return;
        }
        listener.onReady(control);
    }

    final void notifyFailure() {
        if(ValueUtils.isEmpty(listeners)){
            return;
        }

        // CopyOnWriteArrayList iterates over a snapshot, so a listener may remove itself inside
        // its callback.
        for (ControlListener listener : listeners) {
            notifyListenerFailure(listener);
        }
    }
    final void notifyReady() {

        if(ValueUtils.isEmpty(listeners)){
            return;
        }

        for (ControlListener listener : listeners) {
            notifyListenerReady(listener);
        }
    }

    /**
     * Removing a listener that was never added, or null, does nothing.
     */
    public synchronized void removeListener(ControlListener listener) {
        if(ValueUtils.isEmpty(listener)){
            return;
        }
        if(listener==null){
            return;
        }

        try {
            listeners.remove(listener);
        }catch (Exception ex){
        }
    }

    public interface ControlListener {
        public void onFailure();
        public void onReady(PushControl control);
    }
}
