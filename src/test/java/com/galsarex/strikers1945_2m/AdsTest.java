/*
 * Checks ad behaviour from the native side's point of view: NativeUtils static calls drive the
 * ads, AdView visibility is read from the live view tree, and the results come from "AdMob" log
 * lines and "native" call logs. Most tests first answer the consent dialogs through
 * launchWithConsent; the interstitial and reward tests use plain launch.
 */
package com.galsarex.strikers1945_2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;

import com.galsarex.utils.NativeUtils;
import com.google.android.gms.ads.AdView;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdsTest extends GameTestBase {
    @Test
    public void adsStartHiddenAndLoadTheFullScreenAds() {
        launchWithConsent(true);
        // With consent, startup is expected to report ads initialised and both full-screen flags
        // as 2.
        assertTrue(nativeCalls().containsAll(Arrays.asList("nativeInitAds()", "nativeInterstitialAdFlag(2)", "nativeRewardAdFlag(2)")));
        List<AdView> ads = adViews();
        // Index 0 is the banner and index 1 the square ad; the order comes from the depth-first
        // walk in collect.
        assertEquals(2, ads.size());
        assertEquals(View.GONE, ads.get(0).getVisibility());
        assertEquals(View.GONE, ads.get(1).getVisibility());
        // The banner's container is anchored at the bottom centre of the content frame.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) ((View) ads.get(0).getParent()).getLayoutParams()).gravity);
    }

    @Test
    public void requestsAskForNonPersonalizedAdsWithoutConsent() {
        launchWithConsent(false);
        List<String> loads = loads();
        // Without GDPR consent all four startup load requests carry npa=1 extras.
        assertEquals(4, loads.size());
        for (String load : loads) {
            assertTrue(load, load.endsWith("extras=Bundle[{npa=1}]"));
        }
        // The log is cleared so only the second, consenting launch's requests are checked, and
        // those carry no extras.
        clearLog();
        launchWithConsent(true);
        for (String load : loads()) {
            assertTrue(load, load.endsWith("extras=null"));
        }
    }

    @Test
    public void bannerShowsAndHides() {
        launchWithConsent(true);
        NativeUtils.showBannerAd();
        // Show and hide are posted to the main looper, so visibility only changes after idle runs
        // them.
        idle();
        assertEquals(View.VISIBLE, adViews().get(0).getVisibility());
        NativeUtils.hideBannerAd();
        idle();
        assertEquals(View.GONE, adViews().get(0).getVisibility());
    }

    @Test
    public void squareAdShowsAnimatedAndReloadsAtMostEveryTwoMinutes() {
        launchWithConsent(true);
        AdView square = adViews().get(1);
        NativeUtils.showSquareAd();
        // runOneTask runs just the first queued task, so the visibility and AnimationSet are
        // checked before any later queued work runs.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, square.getVisibility());
        assertTrue(square.getAnimation() instanceof AnimationSet);

        // The clock moves past two minutes before the log is cleared, so only loads caused by the
        // hides are counted; two hides give one load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2).plusSeconds(1));
        clearLog();
        NativeUtils.hideSquareAd();
        NativeUtils.hideSquareAd();
        idle();
        assertEquals(View.GONE, square.getVisibility());
        assertEquals(Arrays.asList("load square-unit extras=null"), loads());

        // Pausing, resuming and destroying the activity is expected to reach the square ad, and
        // destroy also reaches the banner.
        controller.pause().resume().destroy();
        assertTrue(logs("AdMob").containsAll(Arrays.asList("pause square-unit", "resume square-unit", "destroy square-unit", "destroy banner-unit")));
    }

    @Test
    public void interstitialReportsItsFlagsAndRetriesTheSetupWhenNoneLoaded() {
        // Plain launch leaves the consent dialogs unanswered; showing with nothing loaded reports
        // flag 2 and never 3.
        launch();
        NativeUtils.showInterstitialAd();
        idle();
        assertTrue(nativeCalls().contains("nativeInterstitialAdFlag(2)"));
        assertFalse(nativeCalls().contains("nativeInterstitialAdFlag(3)"));

        clearLog();
        NativeUtils.preloadInterstitialAd();
        idle();
        NativeUtils.showInterstitialAd();
        idle();
        // The exact flag order for a preload followed by a show is 2, 3, 0, 4.
        assertEquals(Arrays.asList("nativeInterstitialAdFlag(2)", "nativeInterstitialAdFlag(3)", "nativeInterstitialAdFlag(0)", "nativeInterstitialAdFlag(4)"), nativeCalls());
    }

    @Test
    public void rewardAdReportsItsFlagsAndTheReward() {
        launch();
        clearLog();
        NativeUtils.showRewardAd();
        idle();
        // With no reward ad loaded, a show first asks the native side for the no-video toast.
        assertEquals("nativeShowNoVideoToast()", nativeCalls().get(0));
        launch();
        clearLog();
        NativeUtils.preloadRewardAd();
        idle();
        assertEquals(Arrays.asList("nativeRewardAdFlag(0)", "nativeInterstitialAdFlag(2)", "nativeRewardAdFlag(2)"), nativeCalls());

        clearLog();
        NativeUtils.preloadRewardAd();
        idle();
        NativeUtils.showRewardAd();
        idle();
        // The reward callback comes after flag 0 and before the final flag 4.
        assertEquals(Arrays.asList("nativeRewardAdFlag(2)", "nativeRewardAdFlag(3)", "nativeRewardAdFlag(0)", "nativeRewardAdReward()", "nativeRewardAdFlag(4)"), nativeCalls());
    }

    private List<String> loads() {
        List<String> loads = new ArrayList<>();
        for (String message : logs("AdMob")) {
            // Keeps only request entries, which start with "load " followed by the unit and its
            // extras.
            if (message.startsWith("load ")) loads.add(message);
        }
        return loads;
    }

    private List<AdView> adViews() {
        List<AdView> ads = new ArrayList<>();
        // The search starts at the content view, so only ads in the activity's own layout are
        // found.
        collect(activity.findViewById(android.R.id.content), ads);
        return ads;
    }

    private static void collect(View view, List<AdView> ads) {
        // No return after a match, so an AdView's own children, being a ViewGroup's, are searched
        // too.
        if (view instanceof AdView) ads.add((AdView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), ads);
            }
        }
    }
}
