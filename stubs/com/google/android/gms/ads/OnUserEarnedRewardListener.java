/*
 * Stand-in for the AdMob SDK (play-services-ads, an ad service, not served here):
 * the listener of a rewarded ad's reward.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
