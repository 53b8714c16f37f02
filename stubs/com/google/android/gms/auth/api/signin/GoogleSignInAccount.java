/*
 * Stand-in for Google sign-in (play-services-auth, a sign-in service whose dependencies do not
 * resolve here): a signed-in account.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String mEmail;

    GoogleSignInAccount(String email) {
        mEmail = email;
    }

    /**
     * Set even without requestEmail, where the real account gives null.
     */
    public String getEmail() {
        return mEmail;
    }
}
