/*
 * Lazily creates one instance per model class by reflection, caches it in a static map and runs
 * its startup hooks: onAppCreate on the calling thread and onAppCreateOnBackThread on a
 * LooperThread started when the class loads. getModel serialises lookup and creation on the map.
 * Call init before the first getModel, because the hooks receive whatever application context is
 * set at that moment, which is null before init.
 */
package com.gx.easttv.core.common.infrastructure.model;

import android.content.Context;

import java.util.HashMap;

public class ModelManager {

    private static Context appContext;
    private static final HashMap<Class<?>, AbsModel> models = new HashMap<Class<?>, AbsModel>();
    private static final LooperThread backgroundThread = new LooperThread();

    static {
        backgroundThread.start();
    }

    /**
     * Called by the Application: its context is the one that the startup hooks receive.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static <T extends AbsModel> T createModel(Class<T> modeClz) {
        try {
            // A null class or one that is not a model, and a class with no accessible no-arg
            // constructor, each end in IllegalArgumentException; instantiation failures print
            // their stack trace first.
            if (modeClz == null || !AbsModel.class.isAssignableFrom(modeClz)) {
                throw new IllegalArgumentException("your model must extends AbsModel");
            }
            AbsModel model = modeClz.newInstance();
            // The model is cached before its hooks run, so getModel's second lookup returns it.
            models.put(modeClz, model);
            return (T) model;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        throw new IllegalArgumentException("your model must extends AbsModel");
    }

    private static void initModel(final AbsModel model) {
        model.onAppCreate(appContext);
        backgroundThread.enqueue(new Runnable() {
            @Override
            public void run() {
                model.onAppCreateOnBackThread(appContext);
            }
        });

    }

    public static <T extends AbsModel> T getModel(Class<T> modeClz) {
        // Locks on the shared map, so lookup, creation and the startup hooks run one at a time.
        synchronized (models) {
            // A class maps to null only until its first successful creation, so each model is
            // built and initialised once. The lock is reentrant, so a model's onAppCreate may
            // itself call getModel for another model.
            if (models.get(modeClz) == null) {
                initModel(createModel(modeClz));
            }
            return (T) models.get(modeClz);
        }
    }


    static void postOnBackThread(Runnable runnable) {
        backgroundThread.enqueue(runnable);
    }


}
