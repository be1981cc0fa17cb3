/*
 * Hosts the Unity player and gives the game public methods for full-screen, rewarded and banner
 * ads, opening the store page, going to the home screen and logging analytics events. Ads and
 * analytics go through singletons built in onCreate, so onCreate must run before the other
 * methods. Full-screen and rewarded ad results go back to the Unity object "AdSdk" as the strings
 * "true" or "false". The banner container is built once and then reused, shown again or hidden.
 */
package com.norletro.cookie.free;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norletro.ads.GameAd;
import com.norletro.ads.RewardedListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Made on the first showBanner and added to the window's decor view, then only refilled or
     * hidden; it is touched only inside runOnUiThread.
     */
    private FrameLayout mBannerLayout;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad singleton gets the analytics instance here, before any show call; later calls
        // fetch it again through the application context.
        GameAd.getInstance(this).init(Firebase.getInstance(this));
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
        // Any error from consent gathering is ignored, and startup carries on.
        googleMobileAdsConsentManager.gatherConsent(this, error -> {});
    }

    public void showFullScreen(String cursor) {
        // A "chance" event is logged on every call, before readiness is known; the callback then
        // logs "ready" or "not_ready" with the same cursor.
        logEvent("full_ad","chance", cursor);
        GameAd.getInstance(getApplicationContext()).showFullAd(MainActivity.this, isReady -> {
            if (isReady) {
                logEvent("full_ad", "ready",cursor);
                UnityPlayer.UnitySendMessage("AdSdk", "DoCallBack", "true");
            } else {
                logEvent("full_ad", "not_ready",cursor);
                UnityPlayer.UnitySendMessage("AdSdk", "DoCallBack", "false");
            }
        });
    }

    public boolean isVideoReady() {
        return GameAd.getInstance(getApplicationContext()).isVideoReady();
    }

    public void showVideoAds(String cursor) {
        logEvent("video_ad","chance", cursor);
        // The listener is set before showVideoAd, so reward or cancel results reach
        // "DoVideoCallBack" for this show.
        GameAd.getInstance(getApplicationContext()).setRewardedListener(new RewardedListener() {
            @Override
            public void onReward() {
                UnityPlayer.UnitySendMessage("AdSdk", "DoVideoCallBack", "true");
            }

            @Override
            public void onRewardCancel() {
                UnityPlayer.UnitySendMessage("AdSdk", "DoVideoCallBack", "false");
            }
        });
        GameAd.getInstance(getApplicationContext()).showVideoAd(MainActivity.this);
    }

    public void showBanner() {
        logEvent("banner_ad","show_banner");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first call adds the container at MATCH_PARENT; later calls only make it
                // visible again.
                if (mBannerLayout == null) {
                    mBannerLayout = new FrameLayout(MainActivity.this);
                    ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                    decorView.addView(mBannerLayout, FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                } else {
                    mBannerLayout.setVisibility(View.VISIBLE);
                }
                // The banner height is 50 dp; at density 2.0 that is 100 px.
                int bHeight = Utils.dip2px(MainActivity.this, 50);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, bHeight);
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                // These bottom-center params replace the MATCH_PARENT size given by addView.
                mBannerLayout.setLayoutParams(lp);
                // The old banner is removed so views don't pile up; if getBanner returns null, the
                // container stays empty.
                mBannerLayout.removeAllViews();
                View bnView = GameAd.getInstance(getApplicationContext()).getBanner();
                if (bnView != null) {
                    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, bHeight);
                    mBannerLayout.addView(bnView, p);
                }
            }
        });
    }

    public void hideBanner() {
        logEvent("banner_ad","hide_banner");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If no banner was ever shown, this does nothing; the banner view stays attached
                // and is only hidden.
                if (mBannerLayout != null) {
                    mBannerLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    public void startGooglePlay() {
        String packageName = getApplicationInfo().packageName;
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
        Intent intentStartGooglePlay = new Intent(Intent.ACTION_VIEW, uri);
        // Limits the intent to the Play Store app rather than a browser; any exception from
        // startActivity is caught and nothing happens.
        intentStartGooglePlay.setPackage("com.android.vending");
        intentStartGooglePlay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intentStartGooglePlay);
        } catch (Exception e) {
        }
    }

    public void quitSelf() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one.
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            // The home intent only puts the app in the background; the activity is not finished.
            startActivity(intent);
        }, 200);
    }

    public void logEvent(String name, String key, String value) {
        Firebase.getInstance(MainActivity.this).logEvent(name, key, value);
    }

    public void logEvent(String name, String value) {
        Firebase.getInstance(MainActivity.this).logEvent(name,value);
    }


}
