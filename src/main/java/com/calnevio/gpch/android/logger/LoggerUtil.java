package com.calnevio.gpch.android.logger;

import android.content.Context;

/** Logs the steps of the mobile-keys (Vingcard) endpoint set-up. */
public class LoggerUtil {
    public static void logVingcard(Context context, String message) {
        Log.i("Vingcard", message);
    }
}
