package com.oblevex.justinmobile.sdk.ble;

import android.bluetooth.BluetoothDevice;

import com.oblevex.justinmobile.sdk.model.SaltoAccessKey;

/**
 * Connects to one found lock and runs the key on it.
 */
public interface SaltoDeviceConnector {

    void connect(BluetoothDevice bluetoothDevice, SaltoAccessKey accessKey, int reservedFlag1, ConnectionCallback connectionCallback);

    void stopScan();
}
