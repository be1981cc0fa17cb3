/*
 * Lazily created singleton over Firebase Remote Config. Creation initializes Firebase if needed,
 * sets the defaults and a one-hour minimum fetch interval, and starts an asynchronous
 * fetch-and-activate. Each getter catches every exception and returns a fallback, so a failed
 * setup that leaves firebaseRemoteConfig null gives the defaults instead of throwing.
 */
package com.norletro.ads;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfig {
    private static RemoteConfig sharedInstance;
    private FirebaseRemoteConfig firebaseRemoteConfig;

    private void initFirebase(Context context) {
        try {
            // getInstance throws when no default FirebaseApp exists yet, which sends control to
            // initializeApp.
            FirebaseApp.getInstance();
        } catch (Exception e) {
            FirebaseApp.initializeApp(context);
        }
        try {
            this.firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();

            firebaseRemoteConfig.setDefaultsAsync(R.xml.default_remote_config);
            this.firebaseRemoteConfig.setConfigSettingsAsync(settings);
            // The fetch is asynchronous, so reads made before it completes see the defaults or
            // values activated earlier.
            firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The context is used only on the first call, to set up Firebase.
     */
    public static RemoteConfig instance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new RemoteConfig();
            sharedInstance.initFirebase(context);
        }
        return sharedInstance;
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        try {
            return this.firebaseRemoteConfig.getBoolean(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns 0 when the lookup throws.
     */
    public Long getLong(String key) {
        try {
            return this.firebaseRemoteConfig.getLong(key);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Returns "" when the lookup throws, which getConfigValue treats as missing.
     */
    public String getString(String key) {
        try {
            return this.firebaseRemoteConfig.getString(key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A remote value of 0 is treated as unset and replaced by defaultValue, so 0 can never be
     * configured through this overload.
     */
    public Long getLong(String key, long defaultValue) {
        try {
            long value = this.firebaseRemoteConfig.getLong(key);
            return value == 0 ? defaultValue : value;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
