/*
 * Holds at most one BluetoothGatt client at a time and turns its callbacks into broadcasts named
 * by the ACTION constants. initialize must succeed before connect will do anything. A successful
 * connection starts service discovery on its own. Reads, writes and notification setup all go
 * through the current client, and their results come back only as broadcasts. close releases the
 * client; the base class calls it when the last client unbinds.
 */
package com.oblevex.justinmobile.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import com.oblevex.justinmobile.obscured.ByteUtils;
import com.oblevex.justinmobile.obscured.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * GATT client for one lock at a time. Each GATT event is sent on as a broadcast; read and
 * notified values travel as hex in EXTRA_DATA.
 */
public class BluetoothLeService extends BaseBluetoothLeService {

    public final static String TAG = Logger.tagFor(BluetoothLeService.class);

    /**
     * BleHelper.createIntentFilter registers these same constants, so receivers built with that
     * filter get all six actions.
     */
    public final static String ACTION_GATT_CONNECTED = "com.oblevex.bluetooth.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.oblevex.bluetooth.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.oblevex.bluetooth.ACTION_DATA_AVAILABLE";
    public final static String ACTION_GATT_WROTE_DESCRIPTOR = "com.oblevex.bluetooth.ACTION_GATT_WROTE_DESCRIPTOR";
    public final static String ACTION_DATA_WRITE_FINISHED = "com.oblevex.bluetooth.ACTION_DATA_WRITE_FINISHED";
    /**
     * Holds the hex text from ByteUtils.encode; a null characteristic value is sent as the
     * encoding of an empty array.
     */
    public final static String EXTRA_DATA = "com.oblevex.bluetooth.EXTRA_DATA";

    /**
     * getSupportedGattServices uses this UUID as its filter, so callers never see services with
     * other UUIDs.
     */
    public final static UUID UUID_LOCK_SERVICE = UUID.fromString("B6E60001-E2E3-BC82-4C72-929D0D29CA17");
    /**
     * The standard Client Characteristic Configuration descriptor (0x2902 on the Bluetooth base
     * UUID), written by setCharacteristicNotification.
     */
    public final static UUID UUID_CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Set by initialize; connect refuses to run while it is null.
     */
    public BluetoothAdapter mBluetoothAdapter;
    /**
     * Not cleared by close, so a later connect to the same address with no client opens a new one
     * instead of reusing the old one.
     */
    public String mBluetoothDeviceAddress;
    /**
     * Null before the first connect and after close; every GATT method here checks for null first.
     */
    public BluetoothGatt mBluetoothGatt;

    public final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only newState is examined here; status is not used.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Logger.info(TAG, "Connected to GATT server.");
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // The logged boolean only says whether the discovery request started; the result
                // arrives in onServicesDiscovered.
                Logger.info(TAG, "Attempting to start service discovery: " + gatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Logger.info(TAG, "Disconnected from GATT server.");
                // The client is not closed here; close or a connect to a different address
                // releases it.
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                // A failed discovery is only logged, so no SERVICES_DISCOVERED broadcast is sent.
                Logger.info(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Read responses and notifications share ACTION_DATA_AVAILABLE, so receivers
                // cannot tell them apart.
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only a successful write sends ACTION_DATA_WRITE_FINISHED, and that broadcast carries
            // no data.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_WRITE_FINISHED);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_WROTE_DESCRIPTOR);
            } else {
                Logger.error(TAG, "Descriptor write failed: " + status);
            }
        }
    };

    public final void broadcastUpdate(String action) {
        sendBroadcast(new Intent(action));
    }

    public final void broadcastUpdate(String action, byte[] value) {
        Intent intent = new Intent(action);
        // A null value is replaced with an empty array, so EXTRA_DATA is always present on data
        // broadcasts.
        intent.putExtra(EXTRA_DATA, ByteUtils.encode(value == null ? new byte[0] : value));
        sendBroadcast(intent);
    }

    @Override
    public boolean initialize() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // getSystemService can return null, for example on a device without Bluetooth support.
        if (bluetoothManager == null) {
            Logger.error(TAG, "Unable to initialize BluetoothManager.");
            return false;
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Returns false when the device has no Bluetooth adapter.
        return mBluetoothAdapter != null;
    }

    /**
     * A new address opens a new GATT client; the last address reconnects the client it had.
     */
    @Override
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            Logger.error(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            // Reconnects the existing client; this call does not set autoConnect.
            return mBluetoothGatt.connect();
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (mBluetoothGatt != null) {
            // The old client is closed before a new one opens, so only one client stays open.
            mBluetoothGatt.close();
        }
        // autoConnect is false, so this makes a single direct connection attempt.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        // connectGatt can return null; in that case the address is still stored.
        return mBluetoothGatt != null;
    }

    @Override
    public void disconnect() {
        if (mBluetoothGatt != null) {
            // The client is kept after disconnecting, so a later connect to the same address can
            // reuse it; a DISCONNECTED broadcast follows.
            mBluetoothGatt.disconnect();
        }
    }

    @Override
    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            // Cleared so that later calls return false or null and the next connect creates a new
            // client.
            mBluetoothGatt = null;
        }
    }

    /**
     * Only the lock service, so a lock shows exactly one.
     */
    @Override
    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) {
            // Returns null with no client; returns an empty list when connected but discovery has
            // not finished or the lock service is missing.
            return null;
        }
        List<BluetoothGattService> services = new ArrayList<>();
        for (BluetoothGattService service : mBluetoothGatt.getServices()) {
            if (UUID_LOCK_SERVICE.equals(service.getUuid())) {
                services.add(service);
            }
        }
        return services;
    }

    @Override
    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Returns false when there is no client, the characteristic is null, or the request is not
        // accepted; the value arrives later as ACTION_DATA_AVAILABLE.
        return mBluetoothGatt != null && characteristic != null && mBluetoothGatt.readCharacteristic(characteristic);
    }

    @Override
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // The characteristic must already hold the value to send, because the platform call sends
        // the value stored on it.
        return mBluetoothGatt != null && characteristic != null && mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Also writes the client configuration descriptor: indications where the characteristic
     * indicates, else notifications. ACTION_GATT_WROTE_DESCRIPTOR follows.
     */
    @Override
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothGatt == null || characteristic == null) {
            return false;
        }
        // Turns on local delivery of changes first; the descriptor write that follows tells the
        // lock to send them.
        if (!mBluetoothGatt.setCharacteristicNotification(characteristic, enabled)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID_CCCD);
        if (descriptor == null) {
            return false;
        }
        if (!enabled) {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        } else {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
        // True only means the write was queued; success shows up as ACTION_GATT_WROTE_DESCRIPTOR,
        // and failure is only logged.
        return mBluetoothGatt.writeDescriptor(descriptor);
    }
}
