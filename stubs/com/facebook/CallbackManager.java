/*
 * Stand-in for the Facebook SDK (a sign-in service whose dependencies do not resolve here): it hands the activity's results
 * to the login callback that LoginManager registered. The login screen answers RESULT_OK with
 * the access token in EXTRA_ACCESS_TOKEN for a completed login; any other answer is a cancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.ACCESS_TOKEN";

    private FacebookCallback<LoginResult> mLoginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        mLoginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE_LOGIN || mLoginCallback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null) {
            mLoginCallback.onSuccess(new LoginResult(new AccessToken(token)));
        } else {
            // Failures also go to onCancel here; the Facebook SDK reports them through onError.
            mLoginCallback.onCancel();
        }
        return true;
    }
}
