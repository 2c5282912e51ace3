/*
 * Asks the package manager whether the device has Bluetooth Low Energy hardware.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;
import android.content.pm.PackageManager;

public final class BleSupportHelper {
    public static boolean supportsBle(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
