/*
 * Test helpers shared by the test classes and Start. They reset the app's singletons, launch
 * MainActivity through its lifecycle, swap GameAd's ad config, advance the main looper in
 * simulated time and read the log Robolectric captures. mainActivity must come first in a test,
 * since it calls reset before building the activity. useAdConfig then relies on GameAd already
 * existing for that activity.
 */
package com.norletro.cookie.free;

import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.norletro.ads.AdConfig;
import com.norletro.ads.AdManager;
import com.norletro.ads.GameAd;
import com.norletro.ads.RemoteConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches MainActivity as Android does, with the process-wide instances (which outlive one test's
 * application) started afresh.
 */
public final class Launch {
    private Launch() {
    }

    public static ActivityController<MainActivity> mainActivity() throws ReflectiveOperationException {
        reset();
        // setup() runs create, start, postCreate, resume and visible, so MainActivity's start-up
        // code has run before this returns.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Nulls every static field whose type is its own declaring class, so the next getInstance
     * builds anew; static fields of any other type keep their values.
     */
    public static void reset() throws ReflectiveOperationException {
        for (Class<?> type : new Class<?>[] {GameAd.class, RemoteConfig.class, Firebase.class,
                GoogleMobileAdsConsentManager.class, FirebaseApp.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Gives the launched app's GameAd this ad_config in place of the shipped one, before any ad loads. */
    public static void useAdConfig(MainActivity activity, String json) throws ReflectiveOperationException {
        // Returns the GameAd the launch already made for this activity.
        GameAd gameAd = GameAd.getInstance(activity);
        Field adConfig = GameAd.class.getDeclaredField("adConfig");
        adConfig.setAccessible(true);
        adConfig.set(gameAd, new Gson().fromJson(json, AdConfig.class));
        Field adProvider = GameAd.class.getDeclaredField("adProvider");
        adProvider.setAccessible(true);
        // Also replaces the ad provider with a fresh AdManager for this activity, so any provider
        // made during launch is dropped.
        adProvider.set(gameAd, new AdManager(activity));
    }

    public static void runLooper(long seconds) {
        // idleFor moves the paused main looper's clock ahead and runs every task due within that
        // span, including tasks posted while it runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The messages logged under tag since the test began. */
    public static List<String> logs(String tag) {
        // Empty when nothing was logged under tag.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
