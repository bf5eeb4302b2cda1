package com.cyvora.mnjt.web.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.web.helper.JsApiHelper;
import com.cyvora.mnjt.web.listener.CompletionHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView with the page-to-native bridge that the pages' dsBridge script speaks. The page calls
 * {@code _dsbridge.call("namespace.method", "{\"data\":...,\"_dscbstub\":\"cb\"}")}; the method of
 * the object added under that namespace runs as {@code method(data, CompletionHandler<String>)},
 * and each value the handler gets goes back to the page's function {@code window[cb]}
 * (complete() also removes it; setProgressData() keeps it for more).
 */
public class DWebView extends WebView {

    private static final String BRIDGE_NAME = "_dsbridge";
    /**
     * The script's own namespace; it asks here whether a native method exists.
     */
    private static final String INNER_NAMESPACE = "_dsb";

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return DWebView.this.call(methodName, argStr);
            }
        }, BRIDGE_NAME);
    }

    /**
     * Adds an object whose bridge methods the page calls as "namespace.method".
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (object == null) {
            return;
        }
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    private String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            ret.put("data", "");
            String namespace = "";
            String name = methodName == null ? "" : methodName;
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                namespace = name.substring(0, dot);
                name = name.substring(dot + 1);
            }
            JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
            Object data = args.opt("data");
            if (data == JSONObject.NULL) {
                data = null;
            }

            if (INNER_NAMESPACE.equals(namespace)) {
                if ("hasNativeMethod".equals(name) && data instanceof JSONObject) {
                    ret.put("code", 0);
                    ret.put("data", hasNativeMethod((JSONObject) data));
                }
                return ret.toString();
            }

            Object api = javaScriptNamespaceInterfaces.get(namespace);
            Method method = findMethod(api, name);
            if (method == null) {
                LG.e("DWebView: no bridge method " + methodName);
                return ret.toString();
            }
            String callbackName = args.optString("_dscbstub", "");
            method.invoke(api, data, new JsCompletionHandler(callbackName));
            ret.put("code", 0);
        } catch (Exception e) {
            LG.e("DWebView: call " + methodName + " failed: " + e);
        }
        return ret.toString();
    }

    private boolean hasNativeMethod(JSONObject args) {
        String methodName = args.optString("name", "");
        String type = args.optString("type", "all");
        String namespace = "";
        int dot = methodName.lastIndexOf('.');
        if (dot >= 0) {
            namespace = methodName.substring(0, dot);
            methodName = methodName.substring(dot + 1);
        }
        // Bridge methods here all answer through a handler (asynchronously).
        return !"syn".equals(type) && findMethod(javaScriptNamespaceInterfaces.get(namespace), methodName) != null;
    }

    private Method findMethod(Object api, String name) {
        if (api == null) {
            return null;
        }
        for (Method method : api.getClass().getMethods()) {
            if (method.getName().equals(name) && JsApiHelper.isValidateMethod(method)
                    && method.getParameterTypes()[1] == CompletionHandler.class) {
                return method;
            }
        }
        return null;
    }

    private class JsCompletionHandler implements CompletionHandler<String> {
        private final String callbackName;

        JsCompletionHandler(String callbackName) {
            this.callbackName = callbackName;
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void complete(String d) {
            send(d, true);
        }

        @Override
        public void setProgressData(String d) {
            send(d, false);
        }

        private void send(String data, boolean complete) {
            if (callbackName.isEmpty()) {
                return;
            }
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", 0);
                ret.put("data", data == null ? JSONObject.NULL : data);
            } catch (JSONException e) {
                return;
            }
            String fn = "window[" + JSONObject.quote(callbackName) + "]";
            final String script = "try{" + fn + "(" + ret + ".data);"
                    + (complete ? "delete " + fn + ";" : "") + "}catch(e){}";
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                run.run();
            } else {
                mainHandler.post(run);
            }
        }
    }
}
