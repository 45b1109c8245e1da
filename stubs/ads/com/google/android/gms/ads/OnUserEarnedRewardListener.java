/*
 * Stand-in for the ads SDK, which can't be had here: the rewarded ad's reward listener.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
