// Stand-in for the Facebook SDK's LoginResult: the token of a finished sign-in. The login
// stand-in answers as a user who cancels, so none is ever made.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
