/*
 * Stand-in for the game's native library: UtilActivity's native methods (see NativeLog).
 */
package com.galsarex.nativelib;

import com.galsarex.utils.UtilActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Extending ShadowActivity keeps Robolectric's activity shadow; the shadowed native methods only
 * log through NativeLog.
 */
@Implements(UtilActivity.class)
public class ShadowUtilActivity extends ShadowActivity {
    @Implementation
    protected static void nativeAccountName(String accountName) {
        NativeLog.call("nativeAccountName", accountName);
    }

    @Implementation
    protected static void nativeInitAds() {
        NativeLog.call("nativeInitAds");
    }

    @Implementation
    protected static void nativeInterstitialAdFlag(int flag) {
        NativeLog.call("nativeInterstitialAdFlag", flag);
    }

    @Implementation
    protected static void nativeRewardAdFlag(int flag) {
        NativeLog.call("nativeRewardAdFlag", flag);
    }

    @Implementation
    protected static void nativeShowNoVideoToast() {
        NativeLog.call("nativeShowNoVideoToast");
    }

    @Implementation
    protected static void nativeRewardAdReward() {
        NativeLog.call("nativeRewardAdReward");
    }

    @Implementation
    protected static void nativeLeaveSignIn(String playerId, int key) {
        NativeLog.call("nativeLeaveSignIn", playerId, key);
    }
}
