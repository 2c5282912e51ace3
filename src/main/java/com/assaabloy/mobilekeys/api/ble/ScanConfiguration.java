package com.assaabloy.mobilekeys.api.ble;

import app.access.ModeCallbacks;
import app.access.RetryConfig;

/**
 * How the phone scans for readers: its Bluetooth roles, whether it may scan without a foreground
 * notification, how it connects, and the trigger that decides openings. The two members with
 * obfuscated names are called by that name from BluetoothModeController.
 */
public class ScanConfiguration {
    private final BluetoothMode bluetoothMode;
    private final boolean allowBackgroundScanning;
    private final RetryConfig readerConnectionParams;
    private final OpeningTriggerMediator rootOpeningTrigger;
    private ModeCallbacks.Listener modeListener;
    private BleScanner scanner;

    public ScanConfiguration(BluetoothMode bluetoothMode, boolean allowBackgroundScanning, RetryConfig readerConnectionParams, OpeningTriggerMediator rootOpeningTrigger) {
        this.bluetoothMode = bluetoothMode;
        this.allowBackgroundScanning = allowBackgroundScanning;
        this.readerConnectionParams = readerConnectionParams;
        this.rootOpeningTrigger = rootOpeningTrigger;
    }

    public BluetoothMode bluetoothMode() {
        return bluetoothMode;
    }

    public boolean allowBackgroundScanning() {
        return allowBackgroundScanning;
    }

    public RetryConfig getReaderConnectionParams() {
        return readerConnectionParams;
    }

    public OpeningTriggerMediator getRootOpeningTrigger() {
        return rootOpeningTrigger;
    }

    /** The scanner running with this configuration. */
    public synchronized void attachScanner(BleScanner scanner) {
        this.scanner = scanner;
    }

    /** Sets the listener told of mode changes. */
    public synchronized void b0448шш044804480448(ModeCallbacks.Listener listener) {
        modeListener = listener;
    }

    public synchronized ModeCallbacks.Listener getModeListener() {
        return modeListener;
    }

    /** Stops the scanner running with this configuration, if any. */
    public void bш0448ш044804480448() {
        BleScanner running;
        synchronized (this) {
            running = scanner;
            scanner = null;
        }
        if (running != null) {
            running.stopScanning();
        }
    }
}
