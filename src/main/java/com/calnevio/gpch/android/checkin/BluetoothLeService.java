/*
 * Relays GATT events as broadcasts. Connection changes become ACTION_GATT_CONNECTED or
 * ACTION_GATT_DISCONNECTED intents, and read or notified characteristic values become
 * ACTION_DATA_AVAILABLE intents carrying an EXTRA_DATA string. Clients bind through onBind to get
 * mBinder, and unbinding closes the GATT client held in mBluetoothGatt. It uses the same service,
 * characteristic and descriptor UUIDs as the check-in manager.
 */
package com.calnevio.gpch.android.checkin;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.calnevio.gpch.android.synxis.Utils.GLog;

import java.util.List;
import java.util.UUID;

public class BluetoothLeService extends Service {

    public final static String TAG = BluetoothLeService.class.getSimpleName();

    /**
     * Intent actions broadcast by the GATT callback; EXTRA_DATA carries the text built from a
     * characteristic value.
     */
    public final static String ACTION_GATT_CONNECTED           = "com.calnevio.gpch.android.checkin.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED        = "com.calnevio.gpch.android.checkin.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_DATA_AVAILABLE           = "com.calnevio.gpch.android.checkin.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA                      = "com.calnevio.gpch.android.checkin.EXTRA_DATA";

    public final static UUID UUID_CHECKIN_SERVICE = UUID.fromString("E20A39F4-73F5-4BC4-A12F-17D1AD07A961");

    public final static UUID UUID_CHECKIN_CHARACTERISTIC = UUID.fromString("08590F7E-DB05-467E-8757-72F6FAEB13D4");

    public final static UUID UUID_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Holds STATE_CONNECTED or STATE_DISCONNECTED, whose values match the BluetoothProfile
     * constants of the same names.
     */
    public int mConnectionState;
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 2;

    public BluetoothGatt mBluetoothGatt;

    /**
     * Connection changes, successful reads and notifications are forwarded with sendBroadcast, so
     * receivers see them as intents.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String intentAction;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = ACTION_GATT_CONNECTED;
                mConnectionState = STATE_CONNECTED;
                broadcastUpdate(intentAction);
                GLog.GlogText(TAG, "Connected to GATT server.");
                // The discovery result arrives in onServicesDiscovered.
                GLog.GlogText(TAG, "Attempting to start service discovery:" + mBluetoothGatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                intentAction = ACTION_GATT_DISCONNECTED;
                mConnectionState = STATE_DISCONNECTED;
                GLog.GlogText(TAG, "Disconnected from GATT server.");
                broadcastUpdate(intentAction);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Only a successful discovery walks the service list; other statuses are just logged.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                List<BluetoothGattService> gattServices = getSupportedGattServices();

                for (BluetoothGattService gattServie : gattServices) {
                    if (!gattServie.getUuid().equals(UUID_CHECKIN_SERVICE)) continue;

                    for (BluetoothGattCharacteristic characteristic : gattServie.getCharacteristics()) {
                        if (!characteristic.getUuid().equals(UUID_CHECKIN_CHARACTERISTIC)) continue;
                    }
                }

            } else {
                GLog.GlogText(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            // Only successful reads are broadcast; failed reads produce no intent.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                GLog.GlogText(TAG, "Done writing");
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Notifications use the same action as reads, so receivers cannot tell them apart from
            // the intent alone.
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
        }


        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor,
                                      int status) {
            // Success is logged only when the written descriptor is the notification-configuration
            // one; an insufficient-authentication status is handled by bond state, and other
            // failures are logged.
            if (status == BluetoothGatt.GATT_SUCCESS) {

                UUID descUUID = descriptor.getUuid();
                if (descUUID.equals(UUID_DESCRIPTOR)) {
                    GLog.GlogText(TAG, "Successfully subscribed");
                }
            } else if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
                if (gatt.getDevice().getBondState() == BluetoothDevice.BOND_NONE) {
                    //We are not paired
                    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                } else {
                    //If we are already paired, but we got this error, this means the phone is trying to
                    // read this characteristic from paired device, but without encryption.
                    GLog.GlogText(TAG, "The phone is trying to read from paired device without encryption. Android Bug?");
                }
            } else {
                GLog.GlogText(TAG, "Error subscribing");
            }
        }
    };

    /**
     * Broadcast carrying only an action, used for connection changes.
     */
    public final void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Builds EXTRA_DATA from the characteristic. One whose UUID matches UUID_CHECKIN_SERVICE is
     * read as an integer at offset 1: 16-bit when bit 0 of its properties is set, 8-bit otherwise.
     */
    public final void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);

        if (UUID_CHECKIN_SERVICE.equals(characteristic.getUuid())) {

            int flag = characteristic.getProperties();
            int format = -1;
            if ((flag & 0x01) != 0) {
                format = BluetoothGattCharacteristic.FORMAT_UINT16;
                GLog.GlogText(TAG, "Heart rate format UINT16.");
            } else {
                format = BluetoothGattCharacteristic.FORMAT_UINT8;
                GLog.GlogText(TAG, "Heart rate format UINT8.");
            }
            final int heartRate = characteristic.getIntValue(format, 1);
            GLog.GlogText(TAG, String.format("Received heart rate: %d", heartRate));
            intent.putExtra(EXTRA_DATA, String.valueOf(heartRate));
        } else {
            // Other values are sent as their text, then a newline, then uppercase hex pairs each
            // followed by a space, so bytes 0x4F 0x4B give "OK\n4F 4B ". A null or empty value
            // leaves EXTRA_DATA unset, but the intent is still broadcast.
            final byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                final StringBuilder stringBuilder = new StringBuilder(data.length);

                for (byte byteChar : data)
                    stringBuilder.append(String.format("%02X ", byteChar));

                intent.putExtra(EXTRA_DATA, new String(data) + "\n" + stringBuilder.toString());
            }
        }
        sendBroadcast(intent);
    }

    public final IBinder mBinder = new LocalBinder();

    /**
     * Returned to binding clients; it exposes no methods.
     */
    public class LocalBinder extends Binder {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Close the BluetoothGatt so that its resources are cleaned up.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Closes the client and nulls the field, so repeated calls do nothing and
     * getSupportedGattServices returns null.
     */
    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }

    /**
     * Null when no GATT client is held, otherwise the services found by the last discovery.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) return null;

        return mBluetoothGatt.getServices();
    }
}
