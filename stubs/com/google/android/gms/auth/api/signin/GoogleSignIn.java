/*
 * Stand-in for Google sign-in (play-services-auth, a sign-in service whose dependencies do not
 * resolve here): it keeps the account last signed in in
 * the app's own preferences, as the real library keeps it for the app.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class GoogleSignIn {
    static final String KEY_ACCOUNT = "account";
    static SharedPreferences sStore;

    /**
     * The options are ignored here, unlike the real library.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        sStore = activity.getApplicationContext().getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
        return new GoogleSignInClient(sStore);
    }
}
