// Stand-in for Firebase's FirebaseRemoteConfigSettings (Firebase is not served here): no server is
// fetched, so the fetch interval has nothing to pace.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public static class Builder {
        /**
         * Ignored; negatives not rejected.
         */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
