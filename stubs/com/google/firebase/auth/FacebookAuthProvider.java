/*
 * Stand-in for Firebase Auth (firebase-auth, a sign-in service not served here): the credential of a Facebook access token.
 */
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
