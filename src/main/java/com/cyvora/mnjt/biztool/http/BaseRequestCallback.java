/*
 * Turns a raw JSON response body into a typed callback. onSuccess rewrites empty arrays to null
 * and checks the top-level code with isSuccess. It then reads the envelope into BaseServer and the
 * "data" member into T, and calls success. Any failure along the way ends in error with a code and
 * message, including a transport failure reported through onFailure. T is found at run time from
 * the subclass's generic superclass, so a subclass must extend this class with a type argument.
 * Subclasses supply success and error, and may override isSuccess or getContentJson to change
 * which bodies pass and what part is parsed.
 */
package com.cyvora.mnjt.biztool.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.cyvora.mnjt.login.AccountManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class BaseRequestCallback<T> implements RequestCallback {
    @Override
    public void onSuccess(final String result) {
        // An empty or null body never reaches parsing and is reported with an empty code.
        if (TextUtils.isEmpty(result)) {
            error("", "數據為空");
            return;
        }
        boolean delivered = false;
        try {
            // Every "[]" outside string values becomes null before parsing, so empty arrays arrive
            // as null. success() receives this rewritten text, not the original body.
            String realRes = replaceEmptyArrays(result);
            JSONObject rootJson = new JSONObject(realRes);
            if (isSuccess(rootJson)) {
                Gson gson = new Gson();
                BaseServer baseServer = gson.fromJson(realRes, BaseServer.class);
                if (baseServer == null) {
                    error("", "數據錯誤");
                } else {
                    String json = getContentJson(rootJson);
                    Type type = getSuperclassTypeParameter(getClass());
                    // canonicalize returns a plain class unchanged, so the identity test works; a
                    // String subclass gets the "data" text as is, without Gson.
                    if (type == String.class) {
                        delivered = true;
                        success((T) json, baseServer, realRes);
                    } else {
                        // Gson yields null for an empty "data" text, as optString gives when the
                        // member is missing, so success can receive a null bean.
                        T dataBean = gson.fromJson(json, type);
                        delivered = true;
                        success(dataBean, baseServer, realRes);
                    }
                }
            } else {
                String code = rootJson.optString("code");
                error(code, rootJson.optString("msg"));
            }
        } catch (Exception e) {
            // Exceptions thrown inside success() are caught here too, but only printed, so error()
            // does not follow success().
            e.printStackTrace();
            if (!delivered) {
                error("", "解析錯誤");
            }
        }
    }

    public abstract void success(T dataBean, BaseServer baseServer, String result);

    public abstract void error(String code, String msg);

    public boolean needAutoJumpLogin() {
        return true;
    }

    @Override
    public void onFailure(String s) {
        // Transport failures reuse error, with NetCode.NET_ERROR ("-1") as the code.
        error(NetCode.NET_ERROR, s);
    }

    public boolean isSuccess(JSONObject jsonObject) {
        // optInt falls back to 0 for a missing, null or non-numeric code, so such bodies count as
        // success; a code sent as the string "0" also passes.
        int code = jsonObject.optInt("code");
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
        // Reads the first type argument of the runtime class's direct superclass, e.g. Foo for new
        // BaseRequestCallback<Foo>() {}. A subclass of a typed subclass, with no type argument of
        // its own, makes this throw, and onSuccess then reports the parse error.
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    /**
     * Every "[]" outside string values becomes null; brackets inside a string stay as they are.
     */
    public static String replaceEmptyArrays(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        boolean inString = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                sb.append(c);
                // A backslash copies the next character too, so an escaped quote does not end the
                // string.
                if (c == '\\' && i + 1 < json.length()) {
                    sb.append(json.charAt(++i));
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '[' && i + 1 < json.length() && json.charAt(i + 1) == ']') {
                sb.append("null");
                i++;
            } else {
                if (c == '"') {
                    inString = true;
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }

}
