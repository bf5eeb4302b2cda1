package com.my.sdk.stpush.config.callback;

import app.sdk.lib.base.util.ValueUtils;
import com.gx.easttv.core.common.utils.text.StringUtils2;

import com.my.sdk.core.http.callback.HttpCallback;
import com.my.sdk.core.http.call.CallResult;
import com.my.sdk.stpush.common.inner.config.PushConfigRegister;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json返回处理类
 *
 * @param <S>
 */
public abstract class JsonResponseHandler<S> extends HttpCallback<S> {

    private static final String TOKEN_EXPIRED_CODE = "1007";

    @Override
    public Type getRawType() {
        return String.class;
    }

    @Override
    public Type getResultType() {
        // Reads the type argument of the direct generic superclass, so a subclass must extend this
        // class directly with a concrete type; otherwise the cast or the index lookup fails.
        return ((ParameterizedType) getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError(String url, CallResult<S, Exception> basicread, Exception e) {
        // The two-argument form forwards to the four-argument overload with an empty string.
        onError(url, "", basicread, e);
    }

    @Override
    public void onSuccess(CallResult<S, Exception> basicread, String payload) {
        // The parent handling runs first; the code check below runs afterward.
        super.onSuccess(basicread, payload);
        if (ValueUtils.trimToEmptyNull(payload)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(payload);
            // optString turns a numeric code into its text, so 1007 sent as a number also matches.
            String code = json.optString("code");
            // 返回码为 1007 时重新拉取 clientId
            if (StringUtils2.equals(code, TOKEN_EXPIRED_CODE)) {
                // A null callback means nothing is notified when the clientId fetch completes.
                PushConfigRegister.getInstance().fetchClientId((PushConfigRegister.Callback<String>) null);
            }
        } catch (JSONException e) {
            // A payload that is not JSON is only logged; it triggers no refetch.
            e.printStackTrace();
        }
    }
}
