/*
 * Creates an IGTPushManager from a class name by reflection. It returns null when the context is
 * empty, when trimToEmptyNull flags the name, when the class is absent, or when instantiation or
 * the cast throws.
 */
package com.my.sdk.stpush.support;

import android.content.Context;

import app.sdk.lib.base.util.ValueUtils;
import com.my.sdk.stpush.support.control.IGTPushManager;

public class PushManagerLoader {

    /**
     * Push管理器加载器
     */
    public static IGTPushManager loadPushManager(Context context, String className) {

        // 上下文环境检查
        if (ValueUtils.isEmpty(context) || ValueUtils.trimToEmptyNull(className)) {
            return null;
        }

        try {
            Class<?> clazz = Class.forName(className);
            if (ValueUtils.isEmpty(clazz)) {
                return null;
            }
            // newInstance needs an accessible no-argument constructor. A class that does not
            // implement IGTPushManager fails the cast and ends in the catch.
            IGTPushManager pushManager = (IGTPushManager) clazz.newInstance();
            if (ValueUtils.isEmpty(pushManager)) {
                return null;
            } else {
                return pushManager;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
