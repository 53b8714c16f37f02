/*
 * Stand-in for the AdMob SDK (play-services-ads, an ad service, not served here):
 * the callback of a rewarded ad load.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
