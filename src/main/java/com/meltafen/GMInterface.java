/*
 * Collects callback interfaces that callers implement to receive the results of payment,
 * registration, login, privacy consent, sharing, update checks, app configuration, HTTP requests,
 * ad id lookup and account-disable checks; there is no logic, only the method shapes that results
 * arrive through.
 */
package com.meltafen;

import com.meltafen.model.EnumDT;

import java.util.Map;

import org.json.JSONObject;

public class GMInterface {


    /**
     * A payment ends in a success, an order reported as abnormal, or an error with a numeric code
     * and message.
     */
    public interface PayCallback {
        void onSuccess(String orderNo, String extra, String errorInfo);

        void onAbnormalOrder(String OrderNo,String ChInfo, String extra);

        void onError(int code, String msg);
    }

    public interface RegisterCallback {
        void onSuccess(String account ,String errorinfo);
    }



    public interface LoginCallback {
        void onSuccess(String token ,String sdkname ,EnumDT.ENUserType eUserType);
    }

    public interface UserListCallback {
        void onSuccess(String newace, String Eince);
    }

    public interface SDKBrowserCallback {
        void onClose();;
    }

    public interface PrivacyCallback
    {
        void  Agree();
    }




    /**
     * Like AsyncListener, this passes an untyped Object, so the receiver must know which type to
     * cast to for each resultId.
     */
    public interface onResult {
        void onSuccess(int resultId, Object data);
        void onError(int error, String info);
    }

    public interface AsyncListener {
        void onResult(int resultId, Object data);
    }

    public interface WelcomeCallback {
        void onAction(String event);
    }

    public interface  OnShareListener
    {
        void run(boolean isResult);
    }
    public interface OnForcedUpdateListener


    {
        void run(boolean isResult);
    }

    public interface OnAppConfigListener
    {
        void  OnError();
        void  OnSuccess();
    }
    /**
     * The body arrives as raw text here and as a parsed JSONObject in HttpJsonCallback.
     */
    public interface HttpCallback {
        void Result(boolean isok, String param);
    }

    public interface HttpJsonCallback {
        void Result(boolean isok, JSONObject param);
    }



    public interface MainTheardCallback {
        void run (  );
    }

     public interface AdIdCallback {
         void onResult(String id );
     }



    public interface  AccountDisableListener
    {
        void onSuccess(Map<String, Object> map);
        void onError(int code, String msg);
    }




}
