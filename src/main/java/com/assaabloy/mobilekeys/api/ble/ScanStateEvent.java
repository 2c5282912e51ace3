/*
 * An immutable notice that scanning started or stopped. Create it with scanningStarted or
 * scanningStopped.
 */
package com.assaabloy.mobilekeys.api.ble;

public class ScanStateEvent {
    public final boolean scanning;

    private ScanStateEvent(boolean scanning) {
        this.scanning = scanning;
    }

    public static ScanStateEvent scanningStarted() {
        return new ScanStateEvent(true);
    }

    public static ScanStateEvent scanningStopped() {
        return new ScanStateEvent(false);
    }
}
