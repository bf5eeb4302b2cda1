package com.my.sdk.stpush.lifecycle;

import app.sdk.lib.base.util.ValueUtils;

import android.app.Activity;

import com.my.sdk.stpush.lifecycle.component.ActivityComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds ActivityComponent instances by string key and forwards activity lifecycle calls and events
 * to them; T is the type getComponent casts a stored component to.
 */
public abstract class ActivityComponentRegistry<T> {

    /**
     * ConcurrentHashMap rejects null keys and values, so every put and get below is guarded by the
     * empty checks first.
     */
    private ConcurrentHashMap<String, ActivityComponent> components = new ConcurrentHashMap();

    public void addComponent(String key, ActivityComponent component) {
        // Skips a null component and any key that ValueUtils.trimToEmpty flags; an existing entry
        // with the same key is replaced.
        if (!ValueUtils.isEmpty(component) && !ValueUtils.trimToEmpty(key)) {
            if (components == null) {
                components = new ConcurrentHashMap();
            }
            components.put(key, component);
        }
    }

    public void registerComponent(ActivityComponent component) {
        if (ValueUtils.isEmpty(component)) {
            return;
        }
        // The key depends on the component's hashCode, so unregisterComponent finds the entry only
        // for the same instance, and only while its hashCode stays unchanged.
        addComponent(buildComponentKey(component), component);
    }

    public void unregisterComponent(ActivityComponent component) {
        if (ValueUtils.isEmpty(components) || ValueUtils.isEmpty(component)) {
            return;
        }
        removeComponent(buildComponentKey(component));
    }

    public void removeComponent(String key) {
        if (ValueUtils.isEmpty(components) || ValueUtils.trimToEmpty(key)) {
            return;
        }
        components.remove(key);
    }

    public void pauseComponent(final Activity activity, String key) {
        if (ValueUtils.isEmpty(components) || ValueUtils.trimToEmpty(key)) {
            return;
        }
        ActivityComponent component = components.get(key);
        if (ValueUtils.isEmpty(component)) {
            return;
        }
        component.onPause(activity);
    }

    public void clearComponents() {
        if (ValueUtils.isEmpty(components)) {
            return;
        }
        components.clear();
    }

    public void resumeComponent(final Activity activity, String key) {
        if (ValueUtils.isEmpty(components) || ValueUtils.trimToEmpty(key)) {
            return;
        }
        ActivityComponent component = components.get(key);
        if (ValueUtils.isEmpty(component)) {
            return;
        }
        component.onResume(activity);
    }

    public void dispatchEventAll(Activity activity, String name, String arg) {
        if (ValueUtils.isEmpty(components)) {
            return;
        }
        // The iterator is weakly consistent: components added or removed during dispatch may or
        // may not be reached, no ConcurrentModificationException is thrown, and visiting order is
        // undefined.
        for (Map.Entry<String, ActivityComponent> entry : components.entrySet()) {
            ActivityComponent component = entry.getValue();
            if (ValueUtils.isEmpty(component)) {
                continue;
            }
            component.onEvent(activity, name, arg);
        }
    }

    public void resumeAll(Activity activity) {
        if (ValueUtils.isEmpty(components)) {
            return;
        }
        for (Map.Entry<String, ActivityComponent> entry : components.entrySet()) {
            ActivityComponent component = entry.getValue();
            if (ValueUtils.isEmpty(component)) {
                continue;
            }
            component.onResume(activity);
        }
    }

    public void dispatchEvent(Activity activity, String key, String name, String arg) {
        if (ValueUtils.isEmpty(components) || ValueUtils.trimToEmpty(key)) {
            return;
        }
        ActivityComponent component = components.get(key);
        if (ValueUtils.isEmpty(component)) {
            return;
        }
        component.onEvent(activity, name, arg);
    }

    public void createComponent(final Activity activity, String key) {
        if (ValueUtils.isEmpty(components) || ValueUtils.trimToEmpty(key)) {
            return;
        }
        ActivityComponent component = components.get(key);
        if (ValueUtils.isEmpty(component)) {
            return;
        }
        component.onCreate(activity);
    }

    /**
     * 构建组件键
     */
    public static String buildComponentKey(ActivityComponent component) {
        if (ValueUtils.isEmpty(component)) {
            return "";
        }
        // For example "BannerComponent_12345". Two instances of the same class with equal hash
        // codes share a key, so the later one replaces the earlier.
        return component.getClass().getSimpleName() + "_" + component.hashCode();
    }

    protected T getComponent(String key) {
        if (ValueUtils.trimToEmptyNull(key) || ValueUtils.isEmpty(components)) {
            return null;
        }
        // Unchecked cast: a stored component that is not a T fails with ClassCastException at the
        // caller's assignment, not here. Returns null for a blank or unknown key.
        return (T) components.get(key);
    }

}
