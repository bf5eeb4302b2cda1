/*
 * On API 24 and 25 only, this puts a ToastProxy-built dynamic proxy in Toast's sService field,
 * reaching the private getService method and sService field through reflection. Any reflection
 * failure is swallowed, and toasts then behave as before.
 */
package com.cyvora.mnjt.utils.toast;

import android.os.Build;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ToastHook {
    public static void hook() {
        if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {
            try {
                Method getService = Toast.class.getDeclaredMethod("getService");
                getService.setAccessible(true);
                Object sService = getService.invoke(null);

                ToastProxy toastProxy = new ToastProxy(sService);
                Object proxy = toastProxy.newProxyInstance();
                Field field = Toast.class.getDeclaredField("sService");
                field.setAccessible(true);
                field.set(sService, proxy);
            } catch (Exception e) {
            }
        }
    }
}
