/*
 * Stand-in for the AdMob SDK (play-services-ads, an ad service, not served here):
 * the listener of a banner's load.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
