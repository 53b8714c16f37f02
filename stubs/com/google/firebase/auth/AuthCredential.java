/*
 * Stand-in for Firebase Auth (firebase-auth, a sign-in service not served here): a provider's credential.
 */
package com.google.firebase.auth;

public class AuthCredential {
    private final String mProvider;
    private final String mToken;

    AuthCredential(String provider, String token) {
        mProvider = provider;
        mToken = token;
    }

    String getProvider() {
        return mProvider;
    }

    String getToken() {
        return mToken;
    }
}
