// Stand-in for kontakt.io's SyncableKontaktDeviceConnection (the beacon SDK is not served):
// plain, only the listener types ISyncableKontaktDeviceConnection names.
package com.kontakt.sdk.android.ble.connection;

public class SyncableKontaktDeviceConnection {

   public interface SyncWriteListener {
   }

   public interface SyncWriteBatchListener<T> {
   }
}
