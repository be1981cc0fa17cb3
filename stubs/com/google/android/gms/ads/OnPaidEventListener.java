// Stand-in for AdMob's OnPaidEventListener (AdMob is not served here).
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
