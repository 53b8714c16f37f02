/*
 * Stand-in for the AdMob SDK (play-services-ads, an ad service, not served here):
 * the callback of a full-screen ad's load.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
