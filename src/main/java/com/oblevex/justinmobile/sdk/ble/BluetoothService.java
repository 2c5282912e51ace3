/*
 * Declares the operations of a GATT link to one device: setup, connecting by address,
 * disconnecting, closing, listing its services, and reading, writing or subscribing to a
 * characteristic.
 */
package com.oblevex.justinmobile.sdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * The GATT link to one lock. Results arrive as broadcasts (see BleHelper.createIntentFilter).
 */
public interface BluetoothService {

    boolean initialize();

    boolean connect(String address);

    void disconnect();

    void close();

    List<BluetoothGattService> getSupportedGattServices();

    boolean readCharacteristic(BluetoothGattCharacteristic characteristic);

    boolean writeCharacteristic(BluetoothGattCharacteristic characteristic);

    boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled);
}
