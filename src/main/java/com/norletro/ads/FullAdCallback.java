package com.norletro.ads;

/**
 * Implemented by callers of showFullAd; shown is true when an interstitial was closed and false
 * when none could be shown.
 */
public interface FullAdCallback {
    void closed(boolean shown);
}
