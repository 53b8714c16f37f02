/*
 * Stand-in for the AdMob SDK (play-services-ads, an ad service, not served here):
 * the reward a rewarded ad earns.
 */
package com.google.android.gms.ads.rewarded;

/**
 * Has no getAmount or getType, which the AdMob reward item has.
 */
public class RewardItem {
}
