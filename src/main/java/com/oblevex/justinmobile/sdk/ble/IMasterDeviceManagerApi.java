/*
 * Both overloads start an opening with one key and differ only in the callback type; the discover
 * variant also hears when a lock is picked.
 */
package com.oblevex.justinmobile.sdk.ble;

import com.oblevex.justinmobile.sdk.model.SaltoAccessKey;

/**
 * Opens the nearest lock with a key.
 */
public interface IMasterDeviceManagerApi {

    void startLockOpening(SaltoAccessKey accessKey, IMasterDeviceManagerResultCallback callback);

    void startLockOpening(SaltoAccessKey accessKey, IMasterDeviceManagerResultAndDiscoverCallback callback);
}
