// Stand-in for kontakt.io's RemoteBluetoothDevice (the beacon SDK is not served): a beacon heard
// by the scan.
package com.kontakt.sdk.android.common.profile;

public interface RemoteBluetoothDevice {

   /** kontakt.io's id of the beacon, from its scan response; null when none was heard. */
   String getUniqueId();

   /** Estimated distance in metres, from the frame's TX power and the received signal strength. */
   double getDistance();
}
