package com.sollalor;

import android.os.SystemClock;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Host setting for runs and tests: SystemClock.sleep blocks its thread for real, as on a phone.
 * Robolectric's own clock only moves the time on, so the app's background loops that sleep
 * between rounds would spin and run the clock ahead of the real network.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long ms) {
        // As on Android: the full time passes, and an interrupt is kept for the next
        // interruptible call.
        long end = System.nanoTime() + ms * 1_000_000L;
        boolean interrupted = false;
        long left;
        while ((left = end - System.nanoTime()) > 0) {
            try {
                Thread.sleep(left / 1_000_000L, (int) (left % 1_000_000L));
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
