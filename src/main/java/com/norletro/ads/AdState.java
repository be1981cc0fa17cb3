/*
 * Holds mutable loading counters and timestamps for one ad type.
 */
package com.norletro.ads;

public class AdState {
    public boolean requesting;
    public int bufferedCount;
    public long lastRoundTime;
    public int loadedCount;
    public long lastLoadTime;
}
