/*
 * Stand-in for the Facebook SDK (a sign-in service whose dependencies do not resolve here): an access token.
 */
package com.facebook;

public class AccessToken {
    private final String mToken;

    public AccessToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
