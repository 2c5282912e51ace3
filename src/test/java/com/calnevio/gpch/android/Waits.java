/*
 * Polls a condition for the tests, advancing the main looper by 100 ms of its clock and sleeping
 * 20 ms of real time between checks.
 */
package com.calnevio.gpch.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets background work and main-thread posts run until a condition holds. */
public class Waits {
    public static void until(BooleanSupplier condition) {
        // Up to 300 rounds, so about 6 s of real sleep and 30 s of looper time before it gives up;
        // each check comes after the idle, so queued posts run first.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Condition not reached");
    }

    /** The next screen the activity starts, waiting for it. */
    public static Intent nextActivity(Activity activity) {
        Intent[] next = new Intent[1];
        // The lambda keeps the intent it polls, so the one that ended the wait is returned.
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
