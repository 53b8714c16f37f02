/*
 * Stand-in for Firebase Auth (firebase-auth, a sign-in service not served here): the failure of an account that does not exist.
 */
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String errorCode, String message) {
        super(errorCode, message);
    }
}
