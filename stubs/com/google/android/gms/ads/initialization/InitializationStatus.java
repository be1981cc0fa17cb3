// Stand-in for AdMob's InitializationStatus (AdMob is not served here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
