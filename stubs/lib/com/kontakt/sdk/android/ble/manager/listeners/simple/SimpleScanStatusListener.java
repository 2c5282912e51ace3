// Stand-in for kontakt.io's SimpleScanStatusListener (the beacon SDK is not served): empty
// callbacks to override. Called on the main thread.
package com.kontakt.sdk.android.ble.manager.listeners.simple;

public class SimpleScanStatusListener {

   public void onScanStart() {
   }

   public void onScanStop() {
   }
}
