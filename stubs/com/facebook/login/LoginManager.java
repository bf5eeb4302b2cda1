// Stand-in for the Facebook SDK's LoginManager. A sign-in opens Facebook's login page for a result
// and ends as a user who closes it: the activity gets RESULT_CANCELED and hands it to the callback
// manager, whose registered callback is told onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public final class LoginManager {

    private static final int LOGIN_REQUEST_CODE = 0xface;

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Logs out. Nobody is ever signed in with this stand-in, so there is nothing to forget. */
    public void logOut() {
    }

    /** Starts a sign-in with read permissions: Facebook's login page, for a result. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://m.facebook.com/dialog/oauth?scope=" + String.join(",", permissions))), LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) manager).registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("no Facebook login result"));
            }
            return true;
        });
    }
}
