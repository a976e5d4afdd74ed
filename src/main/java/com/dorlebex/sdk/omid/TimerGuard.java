/*
 * Defers work to the main thread until a lock period ends on the elapsed-realtime clock, which
 * keeps counting while the device sleeps.
 */
package com.dorlebex.sdk.omid;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dorlebex.sdk.api.general.utils.SDKLogger;

public class TimerGuard {
    public static final String TAG = TimerGuard.class.getSimpleName();

    private long lockTill = 0;

    public void lock(long time) {
        lockTill = SystemClock.elapsedRealtime() + time;
        SDKLogger.printDebugLog(TAG, "TimerGuard: lock till: " + lockTill);
    }

    public void postWhenReleased(Runnable runnable) {
        long now = SystemClock.elapsedRealtime();
        // Example: locked until 5000 with now at 3200 gives an 1800 ms delay, and any time past
        // 5000 gives 0.
        long delay = now < lockTill ? lockTill - now : 0;
        SDKLogger.printDebugLog(TAG, "TimerGuard: wait for: " + delay);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(runnable, delay);
    }
}
