/*
 * Handles full-screen events of a loaded interstitial. On dismissal it frees the slot and one
 * buffered count, restarts slot rotation at 0, posts a new load, and then tells GameAd the
 * full-screen ad closed; failed and successful shows only call the base methods.
 */
package com.norletro.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * 全屏广告回调
 */
class InterstitialContentCallback extends FullScreenContentCallback {
    final InterstitialLoadCallback callback;

    InterstitialContentCallback(InterstitialLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Frees the slot and removes one buffered ad, so the next load is not blocked by bufferedCount.
     */
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        callback.manager.interstitialState.bufferedCount--;
        callback.manager.interstitialState.loadedCount = 0;
        callback.slot.ready = false;
        callback.slot.loading = false;
        // Posted rather than called directly so the load starts after this callback has returned.
        callback.manager.mainHandler.post(new Runnable() {
            public void run() {
                reloadInterstitial();
            }
        });
        GameAd.getInstance(callback.manager.context).onFullAdClosed();
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
    }

    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
    }

    private void reloadInterstitial() {
        callback.manager.loadInterstitial();
    }
}
