// Stand-in for AdMob's AdError (AdMob is not served here).
package com.google.android.gms.ads;

public class AdError {
}
