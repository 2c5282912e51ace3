/*
 * Holds two flags, connected and in-progress, as AtomicBooleans so that several threads can read
 * and set them without locking; both flags start as false.
 */
package com.oblevex.justinmobile.sdk.ble;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScanState {

    public AtomicBoolean connected = new AtomicBoolean();
    public AtomicBoolean inProgress = new AtomicBoolean();

    public boolean isConnected() {
        return connected.get();
    }
    public boolean isInProgress() {
        return inProgress.get();
    }
    public void setConnected(boolean value) {
        connected.set(value);
    }
    public void setInProgress(boolean value) {
        inProgress.set(value);
    }
}
