// Stand-in for a BLE peripheral device (lock, kiosk...) as the phone sees it over the air: what it
// advertises, its GATT services, and how it answers reads and writes. BleAir keeps the ones in range.
package stubs.host;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

public interface BlePeripheral {

    String address();

    /** Raw advertisement: AD structures (length, type, data). */
    byte[] advertisement();

    int rssi();

    /** Fresh service objects for one connection. */
    List<BluetoothGattService> newServices();

    /** The value a read returns, or null to refuse the read. */
    byte[] onRead(BluetoothGattCharacteristic characteristic);

    /** A write from the phone; answers go back through link. */
    void onWrite(BluetoothGattCharacteristic characteristic, byte[] value, Link link);

    interface Link {
        /** Notifies or indicates value on characteristic, if the phone subscribed to it. */
        void notify(BluetoothGattCharacteristic characteristic, byte[] value);
    }
}
