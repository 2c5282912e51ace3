/*
 * Declares the operations on a connection to one remote Bluetooth device: connecting and closing,
 * querying connection and authentication state, and writing settings whose outcome goes to a
 * listener rather than being returned.
 */
package com.kontakt.sdk.android.ble.connection;

import com.kontakt.sdk.android.common.model.Config;
import com.kontakt.sdk.android.common.profile.RemoteBluetoothDevice;

import java.util.UUID;

public interface ISyncableKontaktDeviceConnection {

   void close();

   boolean connectToDevice();

   boolean isConnectedToDevice();

   boolean isDeviceAuthenticated();

   void applySecureConfig(Config secureConfig, SyncableKontaktDeviceConnection.SyncWriteListener listener);

   /**
    * Unlike the single-value writes, applying a whole Config reports through a batch listener
    * typed on Config.
    */
   void applyConfig(Config config, SyncableKontaktDeviceConnection.SyncWriteBatchListener<Config> listener);

   void overwriteProximityUUID(UUID uuid, SyncableKontaktDeviceConnection.SyncWriteListener listener);

   void overwriteMajor(int major, SyncableKontaktDeviceConnection.SyncWriteListener listener);

   void overwriteMinor(int minor, SyncableKontaktDeviceConnection.SyncWriteListener listener);

   void overwritePowerLevel(int powerLevel, SyncableKontaktDeviceConnection.SyncWriteListener listener);

   void overwriteAdvertisingInterval(long advertisingInterval, SyncableKontaktDeviceConnection.SyncWriteListener listener);

   void overwritePassword(String password, SyncableKontaktDeviceConnection.SyncWriteListener listener);

   void overwriteUrl(String url, SyncableKontaktDeviceConnection.SyncWriteListener listener);

   void overwriteNamespace(String namespace, SyncableKontaktDeviceConnection.SyncWriteListener listener);

   void overwriteInstanceId(String instanceId, SyncableKontaktDeviceConnection.SyncWriteListener listener);

   void overwriteModelName(String modelName, SyncableKontaktDeviceConnection.SyncWriteListener listener);

   /**
    * Reset takes a plain WriteListener rather than the sync listener types used by the other
    * writes.
    */
   void resetDevice(WriteListener listener);

   RemoteBluetoothDevice getDevice();


}
