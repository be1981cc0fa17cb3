// Stand-in for Google Play services' Task (not served here): an operation already completed with its result.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    /**
     * Never throws; Play services throws if failed.
     */
    public TResult getResult() {
        return result;
    }

    /** The listener is called on the main thread, as Play services does. */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
