/*
 * Keeps one FirebaseAnalytics handle behind a lazily made singleton and funnels every overload
 * into the single Bundle call. getInstance is synchronized, so concurrent first calls still build
 * one object, and later calls ignore their context. Each typed overload wraps its one key and
 * value in a fresh Bundle before passing it on.
 */
package com.norletro.cookie.free;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norletro.ads.ILogHandler;

/**
 * Hands the ad module's and the game's events to Firebase Analytics; the overloads without a key
 * put their value under "value".
 */
public class Firebase implements ILogHandler {
    private static Firebase instance;
    private final FirebaseAnalytics firebaseAnalytics;

    private Firebase(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static synchronized Firebase getInstance(Context context) {
        if (instance == null) {
            // The application context is used, so an Activity passed by the first caller is not
            // held by the static instance.
            instance = new Firebase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void logEvent(String name, double value) {
        logEvent(name, "value", value);
    }

    @Override
    public void logEvent(String name, long value) {
        logEvent(name, "value", value);
    }

    @Override
    public void logEvent(String name, Bundle bundle) {
        firebaseAnalytics.logEvent(name, bundle);
    }

    @Override
    public void logEvent(String name, String value) {
        logEvent(name, "value", value);
    }

    @Override
    public void logEvent(String name, String key, double value) {
        Bundle bundle = new Bundle();
        bundle.putDouble(key, value);
        logEvent(name, bundle);
    }

    @Override
    public void logEvent(String name, String key, long value) {
        Bundle bundle = new Bundle();
        bundle.putLong(key, value);
        logEvent(name, bundle);
    }

    @Override
    public void logEvent(String name, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        logEvent(name, bundle);
    }
}
