// Stand-in for the Crashlytics crash-reporting SDK (not served): reports go to the Android log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void setUserIdentifier(String id) {
        Log.i(TAG, "user " + id);
    }

    public static void setUserEmail(String email) {
        Log.i(TAG, "email " + email);
    }

    public static void setUserName(String name) {
        Log.i(TAG, "name " + name);
    }
}
