/*
 * Stand-in for Google sign-in (play-services-auth, a sign-in service whose dependencies do not
 * resolve here): the options of a sign-in: scopes and email.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Unlike the real library, no getter exposes scopes or email, and DEFAULT_SIGN_IN asks for no ID
 * or basic profile.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new HashSet<Scope>(), false);

    private final Set<Scope> mScopes;
    private final boolean mRequestEmail;

    private GoogleSignInOptions(Set<Scope> scopes, boolean requestEmail) {
        mScopes = scopes;
        mRequestEmail = requestEmail;
    }

    public static final class Builder {
        private final Set<Scope> mScopes;
        private boolean mRequestEmail;

        public Builder(GoogleSignInOptions options) {
            mScopes = new HashSet<>(options.mScopes);
            mRequestEmail = options.mRequestEmail;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            mScopes.add(scope);
            mScopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public Builder requestEmail() {
            mRequestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mScopes, mRequestEmail);
        }
    }
}
