package com.norletro.cookie.free;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Asks the User Messaging Platform for the consent status and has the consent form shown where
 * one is required.
 */
public class GoogleMobileAdsConsentManager {
    private static GoogleMobileAdsConsentManager instance;
    private final ConsentInformation consentInformation;

    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    private GoogleMobileAdsConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Only the first call's context is used; later contexts are ignored.
     */
    public static synchronized GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager(context);
        }
        return instance;
    }

    /**
     * Calls the listener once, with the form's or the request's error, or null.
     */
    public void gatherConsent(Activity activity, OnConsentGatheringCompleteListener listener) {
        // Built with no options set.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // On success the form step reports to the listener itself. On failure the request's error
        // goes straight to the listener and no form is loaded.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener::consentGatheringComplete),
                listener::consentGatheringComplete);
    }
}
