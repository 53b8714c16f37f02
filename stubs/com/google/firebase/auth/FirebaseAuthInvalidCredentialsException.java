/*
 * Stand-in for Firebase Auth (firebase-auth, a sign-in service not served here): the failure of a wrong password, email or credential.
 */
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(errorCode, message);
    }
}
