package com.oblevex.justinmobile.sdk.ble;

import android.content.Context;
import android.content.IntentFilter;

import com.oblevex.justinmobile.sdk.model.SaltoAccessKey;

public final class BleHelper {

    /**
     * The six broadcasts of BluetoothLeService.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        filter.addAction(BluetoothLeService.ACTION_GATT_WROTE_DESCRIPTOR);
        filter.addAction(BluetoothLeService.ACTION_DATA_WRITE_FINISHED);
        return filter;
    }

    /**
     * Protocol versions arrive as four hex digits, most significant byte first; only 0100 is
     * spoken.
     */
    public static boolean isSupportedVersion(String version) {
        return "0100".equals(version);
    }

    /**
     * The session for the lock's protocol version, or null when no session speaks it.
     */
    public static BaseGattSession createProtocol(String version, Context context, BluetoothService service, ConnectionCallback callback, ScanState scanState, SaltoAccessKey accessKey) {
        if (!isSupportedVersion(version)) {
            return null;
        }
        return new GattAuthSession(context, service, callback, scanState, accessKey);
    }
}
