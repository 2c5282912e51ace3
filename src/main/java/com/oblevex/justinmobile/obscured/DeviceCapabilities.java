package com.oblevex.justinmobile.obscured;

import android.os.Build;

public final class DeviceCapabilities {

    /**
     * The BluetoothLeScanner API exists from Android 5.0.
     */
    public static boolean supportsExtendedScan() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
