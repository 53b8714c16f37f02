/*
 * Stand-in for the AdMob SDK (play-services-ads, an ad service, not served here):
 * the listener of MobileAds.initialize.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
