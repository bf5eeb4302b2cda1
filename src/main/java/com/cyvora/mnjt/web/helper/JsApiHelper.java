/*
 * Checks by reflection whether a method may be exposed to JavaScript. It must carry
 * @JavascriptInterface, be public, be neither abstract nor static, and take exactly two
 * parameters; null fails.
 */
package com.cyvora.mnjt.web.helper;

import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class JsApiHelper {

    public static boolean isValidateMethod(Method method) {
        if (method == null) {
            return false;
        }
        //必须带 @JavascriptInterface 注解
        JavascriptInterface jsAnnotation = method.getAnnotation(JavascriptInterface.class);
        if (jsAnnotation == null) {
            return false;
        }
        //方法修饰符，必须要是public
        int stat = method.getModifiers();
        if ((stat & Modifier.PUBLIC) == 0) {
            return false;
        }
        //不能是abstract或static
        if ((stat & Modifier.ABSTRACT) != 0 || (stat & Modifier.STATIC) != 0) {
            return false;
        }
        Class<?>[] paramsType = method.getParameterTypes();
        // Only the parameter count is checked, not the types, so any two-argument signature
        // passes.
        if (paramsType.length != 2) {
            return false;
        }
        return true;
    }

}
