/*
 * Runs an Android BLE scan in low-latency mode with no platform filters, and passes on only
 * advertisements that list one fixed service UUID. startNativeScan registers the shared
 * scanCallback. Each single or batched result is handed to runInBackground, where processResult
 * checks the scan record and calls the outer onScanResult with the RSSI, the device and the raw
 * record bytes. stopNativeScan must be given the same scanCallback instance to end the scan, so
 * that field should not be replaced while a scan runs.
 */
package com.oblevex.justinmobile.sdk.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import com.oblevex.justinmobile.obscured.Logger;
import com.oblevex.justinmobile.sdk.exceptions.SaltoException;

import java.util.ArrayList;
import java.util.List;

public final class ExtendedBleScanner extends BleScanner {

    public ExtendedBleScanner(Context context) throws SaltoException {
        super(context);
        // This writes the static tag on BleScanner, so after one ExtendedBleScanner is built, all
        // code using that tag logs under this class.
        BleScanner.LOG_TAG = Logger.tagFor(ExtendedBleScanner.class);
    }

    /**
     * Kept in a field so that start and stop use the same callback object, because the platform
     * finds the scan to stop by this instance.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            super.onScanResult(callbackType, result);
            // Result work is moved off the callback thread, and each result becomes its own
            // background task.
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    processResult(result);
                }
            });
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (final ScanResult sr : results)
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        processResult(sr);
                    }
                });
        }

        // Drops results that have no scan record, no raw bytes or no service UUID list. Otherwise
        // it walks the list and stops at the first match.
        private void processResult(ScanResult result) {
            int rssi = result.getRssi();
            BluetoothDevice device = result.getDevice();
            ScanRecord scanRecord = result.getScanRecord();
            if (scanRecord != null && scanRecord.getBytes() != null) {
                List<ParcelUuid> serviceUuids = scanRecord.getServiceUuids();
                if (serviceUuids == null)
                    return;

                // Only report devices that advertise the expected service UUID
                boolean isService = false;
                for (int i=0; i<serviceUuids.size() && !isService; i++) {
                    ParcelUuid serviceUuid = serviceUuids.get(i);
                    if (serviceUuid.equals(ParcelUuid.fromString("B6E60001-E2E3-BC82-4C72-929D0D29CA17"))) {
                        isService = true;
                    }
                }

                if (isService)
                    ExtendedBleScanner.this.onScanResult(rssi, device, scanRecord.getBytes());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    @Override
    public void startNativeScan() {
        // The platform returns null here when no LE scanner is available, for example when
        // Bluetooth is off, and the scan is then skipped without any error.
        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        if (bluetoothLeScanner == null)
            return;
        ScanSettings scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                // No scan filters are passed here; results are filtered by service UUID in the callback
                .build();
        bluetoothLeScanner.startScan(new ArrayList<ScanFilter>(), scanSettings, scanCallback);
    }

    @Override
    public void stopNativeScan() {
        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        if (bluetoothLeScanner != null) {
            bluetoothLeScanner.stopScan(scanCallback);
        }
    }
}
