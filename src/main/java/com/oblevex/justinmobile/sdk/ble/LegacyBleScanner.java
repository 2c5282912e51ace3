/*
 * Implements the native scan hooks with BluetoothAdapter's legacy startLeScan/stopLeScan calls,
 * handing each callback result to onScanResult on a newly started thread.
 */
package com.oblevex.justinmobile.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.oblevex.justinmobile.obscured.Logger;
import com.oblevex.justinmobile.sdk.exceptions.SaltoException;

public final class LegacyBleScanner extends BleScanner {

    /**
     * The same callback instance is passed to start and stop, which stopLeScan needs to identify
     * the scan to end.
     */
    public BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    onScanResult(rssi, device, scanRecord);
                }
            });
        }
    };

    public LegacyBleScanner(Context context) throws SaltoException {
        super(context);
        // Runs after the superclass checks succeed, and because LOG_TAG is static it retags
        // logging for every scanner.
        LOG_TAG = Logger.tagFor(LegacyBleScanner.class);
    }

    @Override
    public void startNativeScan() {
        bluetoothAdapter.startLeScan(leScanCallback);
    }

    @Override
    public void stopNativeScan() {
        bluetoothAdapter.stopLeScan(leScanCallback);
    }
}
