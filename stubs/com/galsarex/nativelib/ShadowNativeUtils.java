/*
 * Stand-in for the game's native library: NativeUtils' native methods (see NativeLog).
 */
package com.galsarex.nativelib;

import com.galsarex.utils.NativeUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * These two methods only log through NativeLog in this shadow.
 */
@Implements(NativeUtils.class)
public class ShadowNativeUtils {
    @Implementation
    protected static void nativeUnlockedAchievement(String achievementId) {
        NativeLog.call("nativeUnlockedAchievement", achievementId);
    }

    @Implementation
    protected static void nativeGoNextSceneAfterAppCheck() {
        NativeLog.call("nativeGoNextSceneAfterAppCheck");
    }
}
