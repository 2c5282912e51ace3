/*
 * Runs BLE scanning inside an Android service. The static helpers start or stop the service by
 * intent. The first onStartCommand fetches the scan configuration from MobileKeysApi and starts
 * its Bluetooth roles through BluetoothModeController. onDestroy stops the scanner attached to
 * that configuration. MobileKeysApi must be initialized first, because
 * getReaderConnectionController throws otherwise.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.assaabloy.mobilekeys.api.MobileKeysApi;

import app.access.BluetoothModeController;
import app.access.SessionStore;

/**
 * The service that scans for readers while it runs: it starts the Bluetooth roles of the scan
 * configuration, and stops the scanner when it is stopped.
 */
public class BleScanService extends Service {
    public static final String EXTRA_NOTIFICATION = "notification";
    public static final int NOTIFICATION_ID = 0x5ea5;

    private ScanConfiguration scanConfiguration;

    public static void startForegroundScanning(Context context, Notification notification) {
        Intent intent = new Intent(context, BleScanService.class).putExtra(EXTRA_NOTIFICATION, notification);
        // From API 26 a foreground-capable start must use startForegroundService, and the service
        // must then call startForeground, which onStartCommand does when the intent carries a
        // notification.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void startScanning(Context context) {
        context.startService(new Intent(context, BleScanService.class));
    }

    public static void stopScanning(Context context) {
        context.stopService(new Intent(context, BleScanService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is accepted and treated as having no notification.
        Notification notification = intent == null ? null : (Notification) intent.getParcelableExtra(EXTRA_NOTIFICATION);
        if (notification != null) {
            startForeground(NOTIFICATION_ID, notification);
        }
        // Only the first start command sets up the roles. A later one, e.g.
        // startForegroundScanning after startScanning, only adds the foreground notification.
        if (scanConfiguration == null) {
            MobileKeysApi api = MobileKeysApi.getInstance();
            scanConfiguration = api.getReaderConnectionController().getScanConfiguration();
            BluetoothModeController modeController = new BluetoothModeController(this, scanConfiguration, new SessionStore(), api.getMobileKeys());
            modeController.initRoles(scanConfiguration.bluetoothMode());
            modeController.activateRoles(scanConfiguration.bluetoothMode());
        }
        // If the process is killed, the system does not restart the service, so scanning stays off
        // until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (scanConfiguration != null) {
            // Detaches the scanner attached to this configuration and stops it, or does nothing if
            // none is attached.
            scanConfiguration.bш0448ш044804480448();
        }
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
