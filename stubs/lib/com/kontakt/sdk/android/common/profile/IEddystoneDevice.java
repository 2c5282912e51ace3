// Stand-in for kontakt.io's IEddystoneDevice (the beacon SDK is not served): an Eddystone beacon.
package com.kontakt.sdk.android.common.profile;

public interface IEddystoneDevice extends RemoteBluetoothDevice {

   /** The UID frame's 10-byte namespace, as 20 lower-case hex digits. */
   String getNamespaceId();

   /** The UID frame's 6-byte instance, as 12 lower-case hex digits. */
   String getInstanceId();

   /** The URL frame's decoded URL; null until one was heard. */
   String getUrl();
}
