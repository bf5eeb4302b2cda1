// Stand-in for the Facebook SDK's AccessToken: the token and user id of a signed-in user. The
// login stand-in answers as a user who cancels, so none is ever made.
package com.facebook;

public final class AccessToken {

    private final String token;
    private final String userId;

    AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** The token string. */
    public String getToken() {
        return token;
    }

    /** The user id. */
    public String getUserId() {
        return userId;
    }
}
