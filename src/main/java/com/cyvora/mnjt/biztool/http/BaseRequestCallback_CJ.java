/*
 * Follows the same flow as BaseRequestCallback for a second envelope shape. The text, after
 * empty-array rewriting, is checked by isSuccess and read into BaseServer_CJ, whose code is a
 * string, and its "data" member is parsed into T for success. It differs in how failure is read.
 * isSuccess treats a null or missing code as success but a non-numeric one as failure. The error
 * message comes from "errorMsg", falling back to "msg".
 */
package com.cyvora.mnjt.biztool.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.cyvora.mnjt.login.AccountManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 單獨用來封裝一套數據結構
 *
 */
public abstract class BaseRequestCallback_CJ<T> implements RequestCallback {
    @Override
    public void onSuccess(final String result) {
        // Empty or null bodies stop here and are reported with an empty code.
        if (TextUtils.isEmpty(result)) {
            error("", "數據為空");
            return;
        }
        boolean delivered = false;
        try {
            // Every "[]" outside string values becomes null before parsing, and success() receives
            // this rewritten text rather than the original body.
            String realRes = BaseRequestCallback.replaceEmptyArrays(result);
            JSONObject rootJson = new JSONObject(realRes);
            if (isSuccess(rootJson)) {
                Gson gson = new Gson();
                // Gson fills the String code field alike from a numeric or a string code.
                BaseServer_CJ baseServer = gson.fromJson(realRes, BaseServer_CJ.class);
                if (baseServer == null) {
                    error("", "數據錯誤");
                } else {
                    String json = getContentJson(rootJson);
                    Type type = getSuperclassTypeParameter(getClass());
                    // A String T receives the raw "data" text; canonicalize leaves a plain class
                    // as is, so the == test matches.
                    if (type == String.class) {
                        delivered = true;
                        success((T) json, baseServer, realRes);
                    } else {
                        // An absent "data" gives "" from optString, which Gson reads as null, so
                        // success may receive a null bean.
                        T dataBean = gson.fromJson(json, type);
                        delivered = true;
                        success(dataBean, baseServer, realRes);
                    }
                }
            } else {
                String code = rootJson.optString("code");
                String msg = rootJson.optString("errorMsg");
                // Example: {"code":5,"errorMsg":"","msg":"x"} reports code "5" with message "x".
                if (TextUtils.isEmpty(msg)) {
                    msg = rootJson.optString("msg");
                }
                error(code, msg);
            }
        } catch (Exception e) {
            // Exceptions thrown by success() itself also land here, but are only printed, so
            // error() does not follow success().
            e.printStackTrace();
            if (!delivered) {
                error("", "解析错误");
            }
        }
    }

    public abstract void success(T dataBean, BaseServer_CJ baseServer, String result);

    public abstract void error(String code, String msg);

    public boolean needAutoJumpLogin() {
        return true;
    }

    @Override
    public void onFailure(String s) {
        // Transport failures arrive at error with NetCode.NET_ERROR as the code.
        error(NetCode.NET_ERROR, s);
    }

    /**
     * optInt coerces a string code such as "0" to 0, and a missing or null code also reads
     * as 0, i.e. success, while a non-numeric code reads as failure.
     */
    public boolean isSuccess(JSONObject jsonObject) {
        int code = jsonObject.isNull("code") ? 0 : jsonObject.optInt("code", -1);
        if (code == 0) {
            return true;
        }
        if (!TextUtils.isEmpty(AccountManager.getInstance().getAccid()) && TextUtils.isEmpty(AccountManager.getInstance().getToken())) {
        }
        return false;
    }

    public String getContentJson(JSONObject rootJson) {
        return rootJson.optString("data");
    }

    private T getInstanceOfT() {
        Type superClass = getClass().getGenericSuperclass();
        Class<T> entityClass = (Class) ((ParameterizedType) superClass).getActualTypeArguments()[0];
        try {
            return entityClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Class<T> getClassOfT() {
        Type superClass = getClass().getGenericSuperclass();
        return (Class) ((ParameterizedType) superClass).getActualTypeArguments()[0];
    }

    /**
     * Returns the type from super class's type parameter in {@link $Gson$Types#canonicalize
     * canonical form}.
     */
    public Type getSuperclassTypeParameter(Class<?> subclass) {
        // T is the first type argument of the runtime class's direct superclass. If that
        // superclass is a plain class, as for a subclass of a typed subclass, this throws and
        // onSuccess reports the parse error.
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

}
