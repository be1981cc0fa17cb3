// The AdMob stand-in's own base of InterstitialAd and RewardedAd (AdMob is not served here):
// showing one acts as a user who watches the ad to its end and closes it.
package com.google.android.gms.ads;

public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    /** Shown, one paid event, then reward (for rewarded ads), then dismissed. */
    protected void watch(Runnable reward) {
        // Both listeners must be set here; AdMob needs neither.
        fullScreenContentCallback.onAdShowedFullScreenContent();
        onPaidEventListener.onPaidEvent(new AdValue("USD", 2500));
        reward.run();
        fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
