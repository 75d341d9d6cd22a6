/*
 * Stand-in for a Facebook login result (Facebook can't be reached here): the token the login gave.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    /**
     * Holds only the token, unlike the SDK's result, which also lists the granted and denied
     * permissions.
     */
    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
