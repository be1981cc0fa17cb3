package com.norletro.ads;

/**
 * Plain mutable holder with no synchronisation; times are presumably in milliseconds, but the code
 * does not show it.
 */
public class AdState {
    public boolean enabled;
    public int showCount;
    public long lastShowTime;
    public int loadedCount;
    public long lastLoadTime;
}
