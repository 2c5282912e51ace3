/*
 * Holds what a GATT session shares: the Bluetooth service connection, the access key, the
 * scan/connection flags and a broadcast receiver that subclasses create and register; disconnect
 * clears both flags and drops the receiver.
 */
package com.oblevex.justinmobile.sdk.ble;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.oblevex.justinmobile.sdk.model.SaltoAccessKey;

public abstract class BaseGattSession implements AccessKeyHandler {

    public BluetoothService gattConnection;

    public SaltoAccessKey accessKey;

    public ScanState connectionState;

    public Context context;

    public BroadcastReceiver receiver;

    public boolean ready = true;

    public BaseGattSession(Context context, BluetoothService gattConnection, SaltoAccessKey accessKey, ScanState connectionState) {
        this.context = context;
        this.gattConnection = gattConnection;
        this.accessKey = accessKey;
        this.connectionState = connectionState;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Exceptions from unregistering, as when the receiver is not currently registered, are
     * swallowed and reported as false, so calling this twice does not throw.
     */
    public boolean unregisterReceiver() {
        try {
            context.unregisterReceiver(receiver);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void disconnect() {
        connectionState.setInProgress(false);
        connectionState.setConnected(false);
        unregisterReceiver();
    }
}
