// Stand-in for kontakt.io's IEddystoneNamespace (the beacon SDK is not served): plain. The
// stand-in scans one namespace, everywhere.
package com.kontakt.sdk.android.common.profile;

public interface IEddystoneNamespace {
}
