/*
 * Base for app-wide singleton models that ModelManager creates lazily, with two startup hooks and
 * access to a shared background thread.
 */
package com.gx.easttv.core.common.infrastructure.model;

import android.content.Context;

/**
 * 项目中Model的基类，实现类必须提供一个public的空构造函数。
 */
public abstract class AbsModel {

    /**
     * 获取由ModelManager创建并管理的单例实例
     */
    public static final <T extends AbsModel> T getInstance(Class<T> modeClz) {
        return ModelManager.getModel(modeClz);
    }

    /**
     * Runs on the thread that first fetches the model, before the background hook is queued.
     */
    protected void onAppCreate(Context context) {
    }

    protected void onAppCreateOnBackThread(Context context) {
    }

    protected final void runOnBackThread(Runnable runnable) {
        ModelManager.postOnBackThread(runnable);
    }
}
