// Stand-in for the Facebook SDK's LoginManager. A sign-in ends as a user who closes the login
// screen: the activity result RESULT_CANCELED reaches the registered callback, which is told
// onCancel.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public final class LoginManager {

    private static final int LOGIN_REQUEST_CODE = 0xface;

    private static LoginManager instance;

    private CallbackManagerImpl callbackManager;

    private LoginManager() {
    }

    public static synchronized LoginManager c() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Logs out. Nobody is ever signed in with this stand-in, so there is nothing to forget. */
    public void b() {
    }

    /** Starts a sign-in with read permissions; the user closes the login screen. */
    public void a(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callbackManager != null) {
                callbackManager.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
            }
        });
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        callbackManager = (CallbackManagerImpl) manager;
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("no Facebook login result"));
            }
            return true;
        });
    }
}
