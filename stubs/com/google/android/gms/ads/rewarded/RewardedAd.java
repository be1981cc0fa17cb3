// Stand-in for AdMob's RewardedAd (AdMob is not served here): every ad watched to its end rewards.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        RewardedAd ad = new RewardedAd();
        adRequest.answer(adUnitId, () -> callback.onAdLoaded(ad), callback::onAdFailedToLoad);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        watch(() -> listener.onUserEarnedReward(new RewardItem() {}));
    }
}
