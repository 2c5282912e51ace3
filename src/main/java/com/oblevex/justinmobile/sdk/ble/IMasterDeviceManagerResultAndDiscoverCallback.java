package com.oblevex.justinmobile.sdk.ble;

/**
 * Also told when the scan has picked a lock, before connecting to it.
 */
public interface IMasterDeviceManagerResultAndDiscoverCallback extends IMasterDeviceManagerResultCallback {

    void onPeripheralFound();
}
