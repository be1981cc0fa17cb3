package com.norletro.ads;

import android.os.Bundle;

/**
 * Analytics sink supplied to init; GameAd only uses the two-String overload for first-day
 * milestones.
 */
public interface ILogHandler {
    void logEvent(String str, double d);

    void logEvent(String str, long j);

    void logEvent(String str, Bundle bundle);

    void logEvent(String str, String str2);

    void logEvent(String str, String str2, double d);

    void logEvent(String str, String str2, long j);

    void logEvent(String str, String str2, String str3);
}
