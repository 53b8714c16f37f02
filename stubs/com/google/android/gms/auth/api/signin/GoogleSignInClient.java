/*
 * Stand-in for Google sign-in (play-services-auth, a sign-in service whose dependencies do not
 * resolve here): the client that starts the sign-in screen,
 * signs in again silently with the account last signed in, and signs out.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final SharedPreferences mStore;

    GoogleSignInClient(SharedPreferences store) {
        mStore = store;
    }

    /** The sign-in screen answers RESULT_OK with the chosen account name in AccountManager.KEY_ACCOUNT_NAME. */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        String email = mStore.getString(GoogleSignIn.KEY_ACCOUNT, null);
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "Sign-in required")));
        }
        return Tasks.forResult(new GoogleSignInAccount(email));
    }

    public Task<Void> signOut() {
        mStore.edit().remove(GoogleSignIn.KEY_ACCOUNT).apply();
        return Tasks.forResult(null);
    }
}
