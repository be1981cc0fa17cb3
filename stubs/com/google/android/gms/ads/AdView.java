// Stand-in for AdMob's AdView (AdMob is not served here): a plain solid strip once loaded, with
// one paid event for its impression.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    /**
     * Both listeners must be set here; AdMob needs neither.
     */
    public void loadAd(AdRequest adRequest) {
        adRequest.answer(adUnitId, () -> {
            setBackgroundColor(Color.rgb(46, 125, 50));
            adListener.onAdLoaded();
            onPaidEventListener.onPaidEvent(new AdValue("USD", 1000));
        }, adListener::onAdFailedToLoad);
    }
}
