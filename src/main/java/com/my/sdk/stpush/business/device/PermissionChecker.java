package com.my.sdk.stpush.business.device;

import android.content.Context;

/**
 * Hook consulted by PluginManager. Returning false marks the feature unavailable.
 */
public interface PermissionChecker {

    /**
     * 检查
     *
     * @param context 上下文
     * @return 是否允许做后续事情
     */
    boolean check(Context context);
}
