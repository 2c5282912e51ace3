package com.oblevex.justinmobile.sdk.ble;

import android.content.Context;

import com.oblevex.justinmobile.sdk.exceptions.SaltoException;

/**
 * The public name of LockOpeningManager.
 */
public class MasterDeviceManagerApi extends LockOpeningManager {

    /**
     * @throws SaltoException 404 when the Bluetooth permissions are not granted
     */
    public MasterDeviceManagerApi(Context context) throws SaltoException {
        super(context);
    }
}
