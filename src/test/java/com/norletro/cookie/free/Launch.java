package com.norletro.cookie.free;

import android.os.Looper;

import com.google.firebase.FirebaseApp;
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
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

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

    public static void runLooper(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The messages logged under tag since the test began. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
