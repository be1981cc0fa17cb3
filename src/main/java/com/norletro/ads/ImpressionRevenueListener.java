/*
 * Logs each paid event of a loaded interstitial as two impression events with currency and value
 * in currency units, then passes it to AdManager.recordRevenue; the manager and its context are
 * reached through the load callback that attached it.
 */
package com.norletro.ads;

import android.os.Bundle;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

/**
 * 广告收益事件监听
 */
class ImpressionRevenueListener implements OnPaidEventListener {
    final InterstitialLoadCallback callback;

    ImpressionRevenueListener(InterstitialLoadCallback callback) {
        this.callback = callback;
    }

    public void onPaidEvent(AdValue adValue) {
        Bundle params = new Bundle();
        params.putString("currency", adValue.getCurrencyCode());
        params.putDouble("value", adValue.getValueMicros() * 1.0 / 1000000);
        GameAd.getInstance(callback.manager.context).getLogHandler().logEvent("ad_sdk_ad_impression", params);
        GameAd.getInstance(callback.manager.context).getLogHandler().logEvent("ad_impression", params);
        callback.manager.recordRevenue(adValue);
    }
}
