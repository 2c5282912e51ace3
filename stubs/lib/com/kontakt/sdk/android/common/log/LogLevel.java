// Stand-in for kontakt.io's LogLevel (the beacon SDK is not served): the level the app names.
package com.kontakt.sdk.android.common.log;

public enum LogLevel {
   DEBUG
}
