/*
 * Static helpers on Android's package and activity managers: toggleComponent switches a component
 * of this app on or off, and isServiceRunning looks for a service class among the running
 * services.
 */
package com.assaabloy.mobilekeys.api.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public final class AndroidComponentUtil {
    public static void toggleComponent(Context context, Class<?> component, boolean enable) {
        // DONT_KILL_APP keeps the app's process alive while its own component state changes.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component),
                enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> running = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : running) {
            // Matches on the fully qualified class name; the Integer.MAX_VALUE limit above asks
            // for every running service the system reports.
            if (info.service.getClassName().equals(service.getName())) {
                return true;
            }
        }
        return false;
    }
}
