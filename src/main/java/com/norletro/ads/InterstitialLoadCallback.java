/*
 * Receives the result of one interstitial load request for one slot. On success it stores the ad,
 * marks the slot ready, counts it as buffered, clears the requesting flag, restarts rotation at
 * slot 0, and attaches the revenue and full-screen callbacks, which reach the manager and slot
 * through this object. On failure it frees the slot, advances rotation and, while slots remain,
 * posts another loadInterstitial.
 */
package com.norletro.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * 全屏广告载入回调
 */
class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final AdManager manager;
    final AdManager.InterstitialSlot slot;

    InterstitialLoadCallback(AdManager manager, AdManager.InterstitialSlot slot) {
        this.manager = manager;
        this.slot = slot;
    }

    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        slot.interstitialAd = interstitialAd;
        slot.ready = true;
        slot.loading = false;
        manager.interstitialState.bufferedCount++;
        manager.interstitialState.requesting = false;
        manager.interstitialState.loadedCount = 0;
        interstitialAd.setOnPaidEventListener(new ImpressionRevenueListener(this));
        interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this));
    }

    public void onAdFailedToLoad(LoadAdError adError) {
        super.onAdFailedToLoad(adError);
        slot.ready = false;
        slot.loading = false;
        manager.interstitialState.requesting = false;
        manager.interstitialState.loadedCount++;// 继续加载后续广告
        // With three slots, a failure on slot 2 makes loadedCount 3, so no retry is posted and the
        // next round waits for the interval check in loadInterstitial.
        if (manager.interstitialState.loadedCount < manager.interstitialSlots.size()) {
            manager.mainHandler.post(new Runnable() {
                public void run() {
                    retryLoadInterstitial();
                }
            });
        }
    }

    private void retryLoadInterstitial() {
        manager.loadInterstitial();
    }
}
