/*
 * Robolectric tests of the calls MainActivity takes from the game. Each test launches the app
 * afresh and advances the main looper. It then checks what reached the game, Firebase Analytics,
 * the ad module and preferences, by counting captured log lines and reading default shared
 * preferences. The expected ids are the shipped test ad units, which load, and each shown ad
 * reports a fixed paid value, so the revenue figures can be traced exactly. Preferences written
 * before the launch seed the first-day counters and the stored revenue.
 */
package com.norletro.cookie.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.norletro.ads.GameAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Lines under tag equal to message exactly, counted since the test began.
     */
    private static int count(String tag, String message) {
        return Collections.frequency(Launch.logs(tag), message);
    }

    /**
     * Default shared preferences of the test application, where the app keeps its counters.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startSetsUpGameAdFromShippedConfigAndPreloadsEveryAdType() throws Exception {
        MainActivity activity = Launch.mainActivity().get();
        GameAd gameAd = GameAd.getInstance(activity);
        // GameAd's log handler is the very Firebase singleton, so the ad module's events go
        // through Firebase's overloads.
        assertSame(Firebase.getInstance(activity), gameAd.getLogHandler());
        assertEquals("ca-app-pub-3940256099942544/1033173712", gameAd.getAdConfig().admobFullIds.get(0));
        // Nothing has loaded yet: load answers are posted to the main looper, which has not run.
        assertFalse(gameAd.isFullAdLoaded());
        AtomicInteger consentCalls = new AtomicInteger();
        // The listener runs before gatherConsent returns and gets no error, as the count checked
        // right after shows.
        GoogleMobileAdsConsentManager.getInstance(activity).gatherConsent(activity, error -> {
            assertNull(error);
            consentCalls.incrementAndGet();
        });
        assertEquals(1, consentCalls.get());

        Launch.runLooper(3);
        assertTrue(gameAd.isFullAdLoaded());
        assertTrue(gameAd.isVideoReady());
        assertTrue(gameAd.isBannerLoaded());
    }

    @Test
    public void adTypeWhoseControlIsOffLoadsNothing() throws Exception {
        MainActivity activity = Launch.mainActivity().get();
        // videoCtrl admob false keeps video off even though its id is well formed.
        Launch.useAdConfig(activity, "{fullAdCtrl:{admob:true},bannerCtrl:{admob:true},videoCtrl:{admob:false},"
                + "admobFullIds:['ca-app-pub-1/1'],admobVideoIds:['ca-app-pub-1/2'],admobBannerIds:['ca-app-pub-1/3']}");
        Launch.runLooper(3);
        GameAd gameAd = GameAd.getInstance(activity);
        assertTrue(gameAd.isFullAdLoaded());
        assertTrue(gameAd.isBannerLoaded());
        assertFalse(gameAd.isVideoReady());
        assertEquals(0, count("Ads", "Ad loaded: ca-app-pub-1/2"));
    }

    @Test
    public void showFullScreenAnswersTheGameAndReloads() throws Exception {
        MainActivity activity = Launch.mainActivity().get();
        // Called before any ad has loaded, so the game gets false and not_ready is logged with the
        // placement.
        activity.showFullScreen("level_start");
        Launch.runLooper(3);
        assertEquals(1, count("Unity", "UnitySendMessage AdSdk.DoCallBack(false)"));
        assertEquals(1, count("FirebaseAnalytics", "logEvent full_ad Bundle[{not_ready=level_start}]"));

        // With a loaded ad the call logs chance, answers true and logs ready, and the close starts
        // a second load of the same id.
        activity.showFullScreen("level_end");
        Launch.runLooper(1);
        assertEquals(1, count("FirebaseAnalytics", "logEvent full_ad Bundle[{chance=level_end}]"));
        assertEquals(1, count("Unity", "UnitySendMessage AdSdk.DoCallBack(true)"));
        assertEquals(1, count("FirebaseAnalytics", "logEvent full_ad Bundle[{ready=level_end}]"));
        // Two loads: the preload and the one after the ad closed.
        assertEquals(2, count("Ads", "Ad loaded: ca-app-pub-3940256099942544/1033173712"));
        assertTrue(GameAd.getInstance(activity).isFullAdLoaded());
    }

    @Test
    public void showVideoAdsRewardsOnlyWhenAVideoIsReady() throws Exception {
        MainActivity activity = Launch.mainActivity().get();
        assertFalse(activity.isVideoReady());
        // Nothing is ready yet, so no reward is sent; the three seconds that follow load a video.
        activity.showVideoAds("shop");
        Launch.runLooper(3);
        assertEquals(0, count("Unity", "UnitySendMessage AdSdk.DoVideoCallBack(true)"));

        assertTrue(activity.isVideoReady());
        // Of these two back-to-back calls only one reward reaches the game, and bonus still logs
        // its chance once; a second later a video is ready again.
        activity.showVideoAds("shop");
        activity.showVideoAds("bonus");
        Launch.runLooper(1);
        assertEquals(1, count("FirebaseAnalytics", "logEvent video_ad Bundle[{chance=bonus}]"));
        assertEquals(1, count("Unity", "UnitySendMessage AdSdk.DoVideoCallBack(true)"));
        assertTrue(activity.isVideoReady());
    }

    @Test
    public void showBannerPutsTheLoadedBannerInOneBottomStripAndHideBannerHidesIt() throws Exception {
        MainActivity activity = Launch.mainActivity().get();
        Launch.runLooper(3);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The child count before showing, so the strip is the view added at this index.
        int children = decor.getChildCount();
        activity.showBanner();
        FrameLayout strip = (FrameLayout) decor.getChildAt(children);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) strip.getLayoutParams();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
        // The height is 50 dp converted to pixels at the test density.
        assertEquals(Utils.dip2px(activity, 50), params.height);
        // The AdView sits in a container inside the strip.
        assertTrue(((ViewGroup) strip.getChildAt(0)).getChildAt(0) instanceof AdView);

        // Showing again reuses the strip: no new decor child is added and the container stays
        // single.
        activity.showBanner();
        assertEquals(children + 1, decor.getChildCount());
        assertEquals(1, strip.getChildCount());
        assertEquals(View.VISIBLE, strip.getVisibility());
        activity.hideBanner();
        assertEquals(View.GONE, strip.getVisibility());
        // Each showBanner logs show_banner, the repeated call included.
        assertEquals(2, count("FirebaseAnalytics", "logEvent banner_ad Bundle[{value=show_banner}]"));
        assertEquals(1, count("FirebaseAnalytics", "logEvent banner_ad Bundle[{value=hide_banner}]"));
    }

    @Test
    public void bannerThatLoadsWhileTheStripIsShownIsPutIntoItAndReloadedAfter30s() throws Exception {
        MainActivity activity = Launch.mainActivity().get();
        // Shown before any banner has loaded, so the container starts empty.
        activity.showBanner();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup container = (ViewGroup) ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);
        assertEquals(0, container.getChildCount());
        // The banner that loads within three seconds is put into the shown container.
        Launch.runLooper(3);
        assertTrue(container.getChildAt(0) instanceof AdView);
        // After 30 more seconds a second load of the banner id has answered, and an AdView is
        // still in place.
        Launch.runLooper(30);
        assertEquals(2, count("Ads", "Ad loaded: ca-app-pub-3940256099942544/6300978111"));
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void startGooglePlayOpensTheStorePageAndSwallowsAFailedStart() throws Exception {
        MainActivity activity = Launch.mainActivity().get();
        activity.startGooglePlay();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.norletro.cookie.free"), intent.getData());
        assertEquals("com.android.vending", intent.getPackage());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());

        // With checkActivities on, starting an activity that no app handles throws;
        // startGooglePlay catches this, so nothing is recorded and the test goes on.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.startGooglePlay();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void quitSelfGoesHomeAfter200Ms() throws Exception {
        MainActivity activity = Launch.mainActivity().get();
        activity.quitSelf();
        // At 199 ms nothing has started; one more millisecond reaches the 200 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void logEventReachesFirebaseAnalytics() throws Exception {
        MainActivity activity = Launch.mainActivity().get();
        // The three-argument form logs a keyed Bundle, and the two-argument form puts its value
        // under value.
        activity.logEvent("level", "stage", "3");
        activity.logEvent("tutorial", "done");
        assertEquals(1, count("FirebaseAnalytics", "logEvent level Bundle[{stage=3}]"));
        assertEquals(1, count("FirebaseAnalytics", "logEvent tutorial Bundle[{value=done}]"));
    }

    @Test
    public void everyPaidEventIsLoggedAndTheTotalOnceItReachesOneCent() throws Exception {
        // Seeds 0.008 USD of revenue as if stored by an earlier session.
        prefs().edit().putFloat("ad_sdk_total_revenue_001", 0.008f).commit();
        MainActivity activity = Launch.mainActivity().get();
        Launch.runLooper(3);
        activity.showFullScreen("level_end");
        Launch.runLooper(1);
        activity.showVideoAds("shop");
        Launch.runLooper(1);
        // The banner's 1000 micros give 0.001, and the interstitial's and rewarded ad's 2500
        // micros give 0.0025 each; only the two full-screen events also log ad_sdk_ad_impression.
        assertEquals(1, count("FirebaseAnalytics", "logEvent ad_impression Bundle[{value=0.001, currency=USD}]"));
        assertEquals(2, count("FirebaseAnalytics", "logEvent ad_impression Bundle[{value=0.0025, currency=USD}]"));
        assertEquals(2, count("FirebaseAnalytics", "logEvent ad_sdk_ad_impression Bundle[{value=0.0025, currency=USD}]"));
        // Trace: 0.008 + 0.001 = 0.009 stays under a cent; the interstitial's 0.0025 makes 0.0115,
        // which is logged once and cleared, so the rewarded 0.0025 is what stays stored.
        // startsWith allows for extra float digits.
        assertEquals(1, Launch.logs("FirebaseAnalytics").stream()
                .filter(message -> message.startsWith("logEvent ad_sdk_total_revenue_001 Bundle[{value=0.0115")).count());
        assertEquals(0.0025f, prefs().getFloat("ad_sdk_total_revenue_001", -1), 1e-7f);
    }

    @Test
    public void firstDayCountsInterstitialClosesAndForegroundMinutesOnce() throws Exception {
        // Four closes and 58 minutes already counted on the first day.
        prefs().edit().putLong("d0_full_ad", 4).putLong("d0_duration", 58).commit();
        MainActivity activity = Launch.mainActivity().get();
        Launch.runLooper(3);
        activity.showFullScreen("a");
        Launch.runLooper(1);
        activity.showFullScreen("b");
        Launch.runLooper(180);
        // Two closes take the count from 4 to 6, yet d0_full_ad is logged only once.
        assertEquals(6, prefs().getLong("d0_full_ad", 0));
        assertEquals(1, count("FirebaseAnalytics", "logEvent d0_full_ad Bundle[{value=d0_full_ad}]"));
        // 180 seconds add three foreground minutes, 58 to 61, and d0_duration is logged once along
        // the way.
        assertEquals(61, prefs().getLong("d0_duration", 0));
        assertEquals(1, count("FirebaseAnalytics", "logEvent d0_duration Bundle[{value=d0_duration}]"));
    }

    @Test
    public void minutesInTheBackgroundDoNotCount() throws Exception {
        ActivityController<MainActivity> controller = Launch.mainActivity();
        Launch.runLooper(60);
        assertEquals(1, prefs().getLong("d0_duration", 0));
        // Once stopped, 120 seconds in the background leave the count at 1.
        controller.pause().resume().pause().stop();
        Launch.runLooper(120);
        assertEquals(1, prefs().getLong("d0_duration", 0));
    }

    @Test
    public void afterTheFirstDayNothingCounts() throws Exception {
        // An install time 25 hours back puts the app past its first day, so neither counter moves.
        prefs().edit().putLong("install_time", System.currentTimeMillis() - 25 * 3600 * 1000L)
                .putLong("d0_full_ad", 4).putLong("d0_duration", 59).commit();
        MainActivity activity = Launch.mainActivity().get();
        Launch.runLooper(3);
        activity.showFullScreen("a");
        Launch.runLooper(120);
        assertEquals(4, prefs().getLong("d0_full_ad", 0));
        assertEquals(59, prefs().getLong("d0_duration", 0));
    }

    @Test
    @Config(qualifiers = "tvdpi")
    public void dpAndPxConversionsRoundToNearest() {
        // tvdpi is 213 dpi, a scale of 1.33125: 50 dp is 66.56 px, rounded to 67, and 66 px is
        // 49.58 dp, rounded to 50; truncation would give 66 and 49.
        assertEquals(67, Utils.dip2px(RuntimeEnvironment.getApplication(), 50));
        assertEquals(50, Utils.px2dp(RuntimeEnvironment.getApplication(), 66));
    }
}
