// Stand-in for kontakt.io's WriteListener (the beacon SDK is not served): plain, only named by
// ISyncableKontaktDeviceConnection.
package com.kontakt.sdk.android.ble.connection;

public interface WriteListener {
}
