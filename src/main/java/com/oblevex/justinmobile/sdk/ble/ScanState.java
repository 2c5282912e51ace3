package com.oblevex.justinmobile.sdk.ble;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each flag is atomic on its own, and reads see the latest write from any thread. The two flags
 * are never updated together.
 */
public class ScanState {

    public AtomicBoolean running = new AtomicBoolean();
    public AtomicBoolean cancelled = new AtomicBoolean();

    public boolean getRunning() {
        return running.get();
    }
    public boolean getCancelled() {
        return cancelled.get();
    }
    public void setRunning(boolean value) {
        running.set(value);
    }
    public void setCancelled(boolean value) {
        cancelled.set(value);
    }
}
