/*
 * Lazily created singleton whose wake hook ignores its arguments and only resets the stored
 * share-install JSON to an empty string.
 */
package com.cyvora.mnjt.helper;

import android.content.Intent;

public class LogicHelper {

    private volatile static LogicHelper singleObj = null;

    private LogicHelper(){}

    public static LogicHelper get(){
        // Double-checked locking; the volatile field keeps the unlocked first check from seeing a
        // partly built instance.
        if(singleObj == null){
            synchronized (LogicHelper.class){
                if(singleObj == null){
                    singleObj = new LogicHelper();
                }
            }
        }
        return singleObj;
    }

    public void setWakeListener(Intent intent, boolean isFirst) {
        // 清空上一次缓存分享安装参数
        AppCompatMMKV.encode("KEY_SHARE_INSTALL_JSON", "");
    }
}
