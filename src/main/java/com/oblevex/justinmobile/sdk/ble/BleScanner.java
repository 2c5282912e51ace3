/*
 * Runs a timed BLE scan that keeps only devices advertising the expected 128-bit service UUID and
 * reports the one with the lowest path loss. start posts scanTask on the main looper every
 * scanIntervalMs and starts the subclass's native scan on a new thread; native results enter
 * onScanResult, which computes path loss and posts matches into results on the main thread.
 * scanTask ends the scan on a close device, at the five-second mark if anything was found, or at
 * the timeout, and finish hands the closest device or null to the listener.
 */
package com.oblevex.justinmobile.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.oblevex.justinmobile.obscured.Logger;
import com.oblevex.justinmobile.obscured.PermissionChecker;
import com.oblevex.justinmobile.obscured.ServiceUuidBytes;
import com.oblevex.justinmobile.sdk.exceptions.SaltoException;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Scanner implementation for BluetoothAdapter
 */
public abstract class BleScanner {
    public Context context;

    public BluetoothAdapter bluetoothAdapter;

    /**
     * Static and shared by all scanners, so the LegacyBleScanner constructor reassigning it
     * changes the tag every scanner logs with.
     */
    public static String LOG_TAG = Logger.tagFor(ExtendedBleScanner.class);

    public DeviceListAdapter results;

    public BleScanManager.DeviceFoundListener listener;

    public Handler handler;

    public int elapsedTicks;

    public float timeoutTicks;

    public float pathlossTicks;

    public float pathlossThreshold; // Pathloss at or below this finishes the scan early

    public float scanIntervalMs = 500; // ms

    /**
     * Set true by start and false by finish or stopScanning; scan callbacks, posted additions and
     * scanTask all check it, so nothing changes results once a scan has ended.
     */
    public AtomicBoolean scanning = new AtomicBoolean();

    public BleScanner(Context context) throws SaltoException {
        // Field initializers have already run, so this is 5000 / 500 = 10 ticks, the five-second
        // mark used by scanTask.
        pathlossTicks = 5000.0F / scanIntervalMs;
        pathlossThreshold = 50.0F; // dB
        this.context = context;
        // The checks below make construction fail with distinct exception codes when there is no
        // adapter, it is disabled, or location is required but GPS is off, so no scan can start in
        // those cases.
        final BluetoothManager bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            throw new SaltoException(403);
        }

        if (!bluetoothAdapter.isEnabled()) {
            throw new SaltoException(405);
        }

        // Bluetooth LE scanning may require GPS to be enabled
        if (PermissionChecker.requiresLocation(this.context) && !isGpsEnabled()) {
            throw new SaltoException(502);
        }

        if (results == null) {
            results = new DeviceListAdapter();
        } else {
            results.clear();
        }
    }

    public void start(int timeoutMs, BleScanManager.DeviceFoundListener listener) {
        this.listener = listener;
        if (results != null) {
            results.clear();
        }

        elapsedTicks = 0;
        // scanIntervalMs is a float, so the division is fractional: 1250 ms gives 2.5 ticks, and
        // the scan times out on the third tick.
        timeoutTicks = timeoutMs / scanIntervalMs;

        // scanTask runs on the main thread, the same looper onScanResult posts additions to, so
        // tick checks and additions never interleave.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(scanTask, (long) scanIntervalMs);
        // Set before the native scan is started so its first results are not dropped by
        // onScanResult.
        scanning.set(true);

        runInBackground(new Runnable() {
            @Override
            public void run() {
                startNativeScan();
            }
        });
    }

    public void stop() {
        stopScanning();
    }

    public abstract void startNativeScan();

    public abstract void stopNativeScan();

    public void resetResults() {
        results = new DeviceListAdapter();
    }


    /**
     * Unlike finish, stopping this way never calls the listener and also empties results.
     */
    public final void stopScanning() {
        scanning.set(false);
        stopNativeScan();
        results.clear();

        if (handler != null) {
            handler.removeCallbacks(scanTask);
        }

    }

    public void onScanResult(final int rssi, final BluetoothDevice device, byte[] scanRecord) {
        if (!scanning.get()) {
            // Dropping result
            return;
        }

        if (rssi >= 0) {
            // Invalid signal value
            return;
        }

        Logger.info(LOG_TAG, String.format(Locale.US, "New LE Device: %s @ %d", device.getName(), rssi));

        boolean found = false;
        // Used when the advertisement has no type-10 record; if several appear, the last one wins.
        int txPower = -8; // dB

        List<AdvertisingParser> records = AdvertisingParser.parse(scanRecord);

        if (records.size() == 0) {
            Logger.info(LOG_TAG, "Scan Record Empty");
        } else {
            Logger.info(LOG_TAG, "Scan Record: " + TextUtils.join(",", records));
        }

        for (AdvertisingParser record : records) {
            // 7: complete list of 128-bit service UUIDs, 10: TX power level
            if (record.getType() == 7 && Arrays.equals(ServiceUuidBytes.UUID_BYTES, AdvertisingParser.getData(record))) {
                found = true;
            } else if (record.getType() == 10) {
                txPower = AdvertisingParser.getTxPower(record);
            }
        }

        Logger.info(LOG_TAG, "Found: " + found);

        // pathloss = txPower - rssi; with the default -8 and rssi -55 that is 47, at or below the
        // 50 dB threshold, so the next tick finishes early, while rssi -60 gives 52 and the scan
        // keeps going.
        if (found && scanning.get()) {
            final int pathloss = txPower - rssi;
            Handler mainHandler = new Handler(context.getMainLooper());
            // Adding happens on the main thread and rechecks scanning, because finish may run
            // between the check above and this posted task.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanning.get()) {
                        results.addDevice(pathloss, device);
                        results.notifyDataSetChanged();
                        Logger.info(LOG_TAG, "Added device: " + device.getName());
                    }
                }
            });
        }
    }

    /**
     * Orders ascending by pathloss so index 0 is the closest device, which finish reports.
     */
    public final void sortResults() {
        if (results == null || results.getCount() <= 1) {
            return;
        }

        results.sort(new Comparator<Pair<Integer, BluetoothDevice>>() {
            @Override
            public int compare(Pair<Integer, BluetoothDevice> lhs, Pair<Integer, BluetoothDevice> rhs) {
                return lhs.first.compareTo(rhs.first);
            }
        });
    }

    /**
     * Async operation
     */
    public void runInBackground(final Runnable runnable) {
        new Thread(runnable).start();
    }

    public final boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        try {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception exception) {
            return false;
        }
    }

    public Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            if (!scanning.get()) {
                return;
            }

            Logger.info(LOG_TAG, "CALLED RUNNABLE: " + elapsedTicks);

            // Early finish if a result from immediate range found
            boolean underThreshold = false;
            // Any single result at or under the threshold ends the scan; the loop only logs the
            // others.
            for (int i = 0; i < results.getCount(); i++) {
                int pathloss = results.getPathloss(i);
                if (pathloss <= pathlossThreshold) {
                    Logger.info(LOG_TAG, "FOUND OVER THRESHOLD: " + pathloss + " Address: " + results.getDevice(i).getAddress());
                    underThreshold = true;
                } else {
                    Logger.info(LOG_TAG, "FOUND UNDER THRESHOLD: " + pathloss + " Address: " + results.getDevice(i).getAddress());
                }
            }

            if (underThreshold) {
                finish();
                return;
            }

            // Counted only after the early-finish check; once it reaches pathlossTicks (10 ticks,
            // about five seconds) with at least one result, the scan finishes with the closest
            // one, otherwise scanTask reposts itself each interval until finish or stopScanning
            // removes it.
            elapsedTicks++;

            // From 5 seconds get the highest RSSI peripheral
            if (elapsedTicks >= pathlossTicks && results.getCount() > 0) {
                Logger.info(LOG_TAG, String.format(Locale.US, "FOUND peripherals OVER pathloss and connecting to the highest after %dms", 5000));

                finish();
                return;
            }

            // Timeout scanning
            if (elapsedTicks >= timeoutTicks) {
                // When timeoutTicks is under 10, for example 3000 ms giving 6 ticks, this branch
                // ends the scan before the five-second mark and clears devices already found, so
                // the listener receives null.
                Logger.info(LOG_TAG, "NO peripherals FOUND BELOW pathloss");

                // Reinit results if already detected ones were outside pathloss threshold
                results.clear();

                finish();
                return;
            }

            // Continue scanning
            handler.postDelayed(scanTask, (int) scanIntervalMs);
        }

        // Clears scanning first so native results and posted additions arriving during shutdown
        // are dropped, then stops the native scan and removes any pending tick before reporting.
        public final void finish() {
            scanning.set(false);

            Logger.info(LOG_TAG, "Finished Scanning");

            stopNativeScan();

            // Removes pending executions
            handler.removeCallbacks(this);

            if (listener != null) {
                // Report the closest device, if any
                if (results != null && results.getCount() > 0) {
                    sortResults();
                    listener.onDeviceFound(results.getDevice(0));
                } else {
                    listener.onDeviceFound(null);
                }
            }
        }

    };
}
