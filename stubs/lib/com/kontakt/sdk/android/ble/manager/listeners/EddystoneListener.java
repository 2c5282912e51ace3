// Stand-in for kontakt.io's EddystoneListener (the beacon SDK is not served). Called on the main
// thread.
package com.kontakt.sdk.android.ble.manager.listeners;

import com.kontakt.sdk.android.common.profile.IEddystoneDevice;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;

import java.util.List;

public interface EddystoneListener {

   void onEddystoneDiscovered(IEddystoneDevice eddystone, IEddystoneNamespace namespace);

   /** The beacons in range, after each discovery or loss and then every check period. */
   void onEddystonesUpdated(List<IEddystoneDevice> eddystones, IEddystoneNamespace namespace);

   void onEddystoneLost(IEddystoneDevice eddystone, IEddystoneNamespace namespace);
}
