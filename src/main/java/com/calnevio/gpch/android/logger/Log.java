package com.calnevio.gpch.android.logger;

/** The app's log: info lines go to Android's log under the given tag. */
public class Log {
    public static void i(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }
}
