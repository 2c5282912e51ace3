package com.calnevio.gpch.android.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.Supplier;

/** Runs the main looper until a probe gives a value other than null or false (the portal answers on other threads). */
final class Wait {
    static <T> T until(Supplier<T> probe) {
        long end = System.currentTimeMillis() + 15000;
        for (T value = probe.get(); ; value = probe.get()) {
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
