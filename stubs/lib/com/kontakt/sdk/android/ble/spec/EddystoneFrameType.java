// Stand-in for kontakt.io's EddystoneFrameType (the beacon SDK is not served): the frames the
// stand-in reads, each with its frame-type byte.
package com.kontakt.sdk.android.ble.spec;

public enum EddystoneFrameType {
   UID(0x00),
   URL(0x10);

   public final int code;

   EddystoneFrameType(int code) {
      this.code = code;
   }
}
