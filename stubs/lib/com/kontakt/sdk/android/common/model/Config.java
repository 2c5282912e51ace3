// Stand-in for kontakt.io's device Config (the beacon SDK is not served): plain, only named by
// ISyncableKontaktDeviceConnection.
package com.kontakt.sdk.android.common.model;

public class Config {
}
