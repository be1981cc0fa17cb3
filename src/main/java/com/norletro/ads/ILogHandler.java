/*
 * Event sink used for analytics; GameAd logs its first-day milestones through the two-string
 * overload.
 */
package com.norletro.ads;

import android.os.Bundle;

public interface ILogHandler {
    void logEvent(String name, double value);

    void logEvent(String name, long value);

    void logEvent(String name, Bundle bundle);

    void logEvent(String name, String value);

    void logEvent(String name, String key, double value);

    void logEvent(String name, String key, long value);

    void logEvent(String name, String key, String value);
}
