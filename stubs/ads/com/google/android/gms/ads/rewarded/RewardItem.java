/*
 * Stand-in for the ads SDK, which can't be had here: the reward that a rewarded ad hands on.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
