/*
 * Stand-in for the AdMob SDK (play-services-ads, an ad service, not served here):
 * initialization, the request configuration, and the answer to every ad load. Each load and show
 * is logged under the tag "AdMob".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static final String TAG = "AdMob";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static RequestConfiguration sRequestConfiguration;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    /**
     * Only stored and never read, unlike the AdMob SDK, which applies it to later requests.
     */
    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        sRequestConfiguration = requestConfiguration;
    }

    /**
     * Answers a load on the main thread: an ad for a non-empty ad unit id, an error for an empty one.
     */
    public static <AdT> void answerLoad(final String adUnitId, AdRequest request, final AdT ad, final AdLoadCallback<AdT> callback) {
        Log.d(TAG, "load " + adUnitId + " extras=" + request.getNetworkExtrasBundle(AdMobAdapter.class));
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId != null && !adUnitId.isEmpty()) {
                    callback.onAdLoaded(ad);
                } else {
                    callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id", "com.google.android.gms.ads"));
                }
            }
        });
    }

    /**
     * Shows a full-screen ad: the callbacks run in the order an ad runs them, the reward (if any)
     * before the dismissal.
     */
    public static void answerShow(final FullScreenContentCallback callback, final Runnable reward) {
        Log.d(TAG, "show");
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
                if (reward != null) reward.run();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
