// Stand-in for AdMob's InterstitialAd (AdMob is not served here).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        InterstitialAd ad = new InterstitialAd();
        adRequest.answer(adUnitId, () -> callback.onAdLoaded(ad), callback::onAdFailedToLoad);
    }

    /**
     * Calls back at once with no ad shown, unlike AdMob's show.
     */
    public void show(Activity activity) {
        watch(() -> {});
    }
}
