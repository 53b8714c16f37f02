/*
 * Stand-in for Firebase Auth (firebase-auth, a sign-in service not served here): the result of a sign-in.
 */
package com.google.firebase.auth;

/**
 * Has no getUser, unlike the Firebase result.
 */
public class AuthResult {
}
