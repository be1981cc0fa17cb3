// Stand-in for AdMob's AdRequest (AdMob is not served here). There is no ad server: answer() is the
// stand-in's own, giving an ad for a well-formed ad unit id (ca-app-pub-<digits>/<digits>).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Consumer;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Answers this request for adUnitId on the main looper. */
    public void answer(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
        // Answered by id format alone, with no network, unlike AdMob.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
                Log.i("Ads", "Ad loaded: " + adUnitId);
                loaded.run();
            } else {
                Log.i("Ads", "Ad failed to load: " + adUnitId);
                failed.accept(new LoadAdError());
            }
        });
    }
}
