package com.oblevex.justinmobile.obscured;

import android.content.Context;
import android.os.Build;

/**
 * BLE scanning needs coarse location, and location turned on, from Android 6.0 for apps that
 * target it.
 */
public final class PermissionChecker {

    public static boolean isLocationRequired(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
    }

    public static boolean requiresLocation(Context context) {
        return isLocationRequired(context);
    }
}
