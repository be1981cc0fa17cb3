// Stand-in for Google's User Messaging Platform (not served here): the consent-info update
// succeeds and no consent form is required, so none is shown.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return (activity, parameters, onSuccess, onFailure) -> onSuccess.onConsentInfoUpdateSuccess();
    }

    /**
     * Never shows the form UMP might.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
