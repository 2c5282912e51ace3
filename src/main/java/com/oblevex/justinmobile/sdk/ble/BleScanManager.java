/*
 * Owns at most one BLE scanner: startScan stops the current one, builds an extended or legacy
 * scanner depending on DeviceCapabilities.supportsExtendedScan(), and starts it, and the outcome
 * reaches the caller through DeviceFoundListener.
 */
package com.oblevex.justinmobile.sdk.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.oblevex.justinmobile.obscured.DeviceCapabilities;
import com.oblevex.justinmobile.sdk.exceptions.SaltoException;

/**
 * Manager class to abstract scan operations
 */
public class BleScanManager {
    public Context context;
    public BleScanner scanner;

    public BleScanManager(Context context) {
        this.context = context;
    }

    public void resetScanner() {
        if (scanner != null) {
            this.scanner.resetResults();
        }
    }

    public void stopScan() {
        if (scanner != null) {
            this.scanner.stop();
        }
    }

    /**
     * If the new scanner's constructor throws, the field keeps the old, already stopped scanner
     * and the exception reaches the caller.
     */
    public void startScan(int timeoutMs, DeviceFoundListener listener) throws SaltoException {
        stopScan();
        if (DeviceCapabilities.supportsExtendedScan()) {
            scanner = new ExtendedBleScanner(context);
        } else {
            scanner = new LegacyBleScanner(context);
        }
        scanner.start(timeoutMs, listener);
    }

    public interface DeviceFoundListener {
        void onDeviceFound(BluetoothDevice bluetoothDevice);
    }

}
