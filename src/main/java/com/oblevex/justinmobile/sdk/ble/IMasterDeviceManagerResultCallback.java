package com.oblevex.justinmobile.sdk.ble;

import com.oblevex.justinmobile.sdk.exceptions.SaltoException;

/**
 * Result of a lock opening: the lock's result code, or the error that ended it.
 */
public interface IMasterDeviceManagerResultCallback {

    void onSuccess(int peripheralCode);

    void onFailure(SaltoException e);
}
