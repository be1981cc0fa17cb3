/*
 * Receives the result of a rewarded ad: granted or cancelled.
 */
package com.norletro.ads;

public interface RewardedListener {
    void onReward();

    void onRewardCancel();
}
