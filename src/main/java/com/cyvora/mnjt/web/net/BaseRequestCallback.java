package com.cyvora.mnjt.web.net;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.cyvora.mnjt.biztool.http.RequestCallback;
import com.cyvora.mnjt.utils.StringUtils;
import com.cyvora.mnjt.utils.Utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 网络请求回调，调用方法如下
 * <pre>
 *      GameHttp.post(url, new BaseRequestCallback<Object>() {
 *             @Override
 *             public void success(Object o, BaseServer server, String json) {
 *             }
 *
 *             @Override
 *             public void error(String code, String message) {
 *             }
 *         });
 * </pre>
 * 如果对 T 为String类型时，入参的json数据不进行转换直接返回，获取直出的数据
 */
public abstract class BaseRequestCallback<T> implements RequestCallback {

    /**
     * 请求成功回调
     *
     * @param o      T 范型
     * @param server 公共返回字段的对象
     * @param json   原始json数据
     */
    public abstract void success(T o, BaseServer server, String json);

    /**
     * 请求失败回调
     *
     * @param code    错误code
     * @param message 错误信息
     */
    public abstract void error(String code, String message);

    /**
     * 是否需要自动跳转登录页面
     * 默认true
     */
    public boolean needAutoJumpLogin(){
        return true;
    }


    @Override
    public void onSuccess(String json) {
        // An empty body goes to error with an empty code and never reaches success.
        if (Utils.isEmpty(json)){
            error("","数据为空");
            return;
        }
        boolean delivered = false;
        try {
            // Every "[]" outside string values is replaced, so empty arrays reach Gson as null
            // rather than as empty lists.
            json = com.cyvora.mnjt.biztool.http.BaseRequestCallback.replaceEmptyArrays(json);
            JSONObject jobj = new JSONObject(json);
            if (isSuccess(jobj)) {
                Gson gson = new Gson();
                BaseServer server = gson.fromJson(json, BaseServer.class);

                if (server != null) {
                    String contentJsn = getContentJson(jobj);
                    // Resolves T from the subclass's generic superclass. A subclass that does not
                    // fix T throws here, and the catch reports "解析错误".
                    Type type = getSuperclassTypeParameter(getClass());
                    // When T is String, the "data" field is handed over as raw text with no Gson
                    // conversion.
                    if (type == String.class) {
                        delivered = true;
                        success((T) contentJsn, server, json);
                    } else {
                        T info = gson.fromJson(contentJsn, type);
                        delivered = true;
                        success(info, server, json);
                    }
                } else {
                    error("", "数据错误");
                }

            } else {
                // A non-success response reports the server's own code and msg, or "" for either
                // one if it is absent.
                error(jobj.optString("code"), jobj.optString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown by success() itself is only printed, so error() does not
            // follow it.
            if (!delivered) {
                error("", "解析错误");
            }
        }
    }

    @Override
    public void onFailure(String msg) {
        // Transport failures always report NetCode.NET_ERROR ("-1") as the code.
        error(NetCode.NET_ERROR, msg);
    }


    /**
     * 是否成功
     */
    public boolean isSuccess(JSONObject jsonObject) {
        // Only the exact string "0" in "code" counts as success. A missing code reads as "" and
        // fails.
        if (StringUtils.equals("0", jsonObject.optString("code"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取content json字符串
     */
    public String getContentJson(JSONObject jsonObject) {
        // A missing "data" field yields "", which Gson turns into null for any T other than
        // String.
        return jsonObject.optString("data");
    }


    private T getInstanceOfT(){
        Class classType=(Class)((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            return (T) classType.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Class<T> getClassOfT(){
        return (Class<T>)((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * Returns the type from super class's type parameter in {@link $Gson$Types
     * canonical form}.
     */
    public Type getSuperclassTypeParameter(Class<?> subclass) {
        // This needs a direct subclass that fixes T, e.g. new BaseRequestCallback<Foo>(){}. A raw
        // subclass throws "Missing type parameter."
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

}
