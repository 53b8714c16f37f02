/*
 * Stand-in for Firebase Auth (firebase-auth, a sign-in service not served here): the failure of an email that is in use.
 */
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String errorCode, String message) {
        super(errorCode, message);
    }
}
