// Stand-in for kontakt.io's OnServiceReadyListener (the beacon SDK is not served).
package com.kontakt.sdk.android.ble.connection;

public interface OnServiceReadyListener {
   void onServiceReady();
}
