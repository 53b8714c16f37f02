/*
 * Stand-in for Google sign-in (play-services-auth, a sign-in service whose dependencies do not
 * resolve here): the result of the sign-in screen. An
 * answer with an account signs it in and keeps it for silent sign-in; one without fails.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    /** The code the real library gives a sign-in that the player cancelled. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private final GoogleSignInAccount mAccount;
    private final Status mStatus;

    private GoogleSignInResult(GoogleSignInAccount account, Status status) {
        mAccount = account;
        mStatus = status;
    }

    public static GoogleSignInResult fromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "Sign-in cancelled"));
        }
        // Fails unless GoogleSignIn.getClient ran first; the real library needs no such order.
        GoogleSignIn.sStore.edit().putString(GoogleSignIn.KEY_ACCOUNT, email).apply();
        return new GoogleSignInResult(new GoogleSignInAccount(email), new Status(CommonStatusCodes.SUCCESS));
    }

    public boolean isSuccess() {
        return mStatus.isSuccess();
    }

    public GoogleSignInAccount getSignInAccount() {
        return mAccount;
    }

    public Status getStatus() {
        return mStatus;
    }
}
