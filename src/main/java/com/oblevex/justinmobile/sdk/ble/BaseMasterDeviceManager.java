/*
 * Shared cancel support for lock connectors: holds the context, Bluetooth service and scan flags,
 * and stopScan clears both flags and removes whatever GATT receiver a subclass registered.
 */
package com.oblevex.justinmobile.sdk.ble;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.oblevex.justinmobile.obscured.Logger;

public abstract class BaseMasterDeviceManager implements SaltoDeviceConnector {
    public final String tag = Logger.tagFor(this.getClass());

    public Context context;

    public BluetoothService bluetoothService;

    public ScanState processStatus;

    public BroadcastReceiver gattReceiver;

    public BaseMasterDeviceManager(Context context, BluetoothService bluetoothService) {
        this.context = context;
        this.bluetoothService = bluetoothService;
        this.processStatus = new ScanState();
    }

    @Override
    public void stopScan() {
        Logger.info(tag, "Canceling MasterDeviceManager processes...");
        processStatus.setInProgress(false);
        processStatus.setConnected(false);
        unregisterGattReceiver();
    }

    /**
     * Returns false when unregistering throws, as for a receiver that is null or not registered,
     * so callers can run it before any registration without a check.
     */
    public boolean unregisterGattReceiver(){
        try {
            context.unregisterReceiver(gattReceiver);
        }catch(Exception e){
            return false;
        }

        return true;
    }

}
