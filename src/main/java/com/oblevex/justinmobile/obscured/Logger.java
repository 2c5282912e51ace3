package com.oblevex.justinmobile.obscured;

import android.util.Log;

/**
 * The SDK's log: a tag per class, and three levels written to android.util.Log.
 */
public class Logger {

    public static String tagFor(Class<?> type) {
        return type.getSimpleName();
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
