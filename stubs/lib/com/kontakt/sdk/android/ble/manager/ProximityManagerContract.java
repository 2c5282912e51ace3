// Stand-in for kontakt.io's ProximityManagerContract (the beacon SDK is not served): the members
// the app calls.
package com.kontakt.sdk.android.ble.manager;

import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.configuration.FiltersConfigurator;
import com.kontakt.sdk.android.ble.manager.configuration.GeneralConfigurator;
import com.kontakt.sdk.android.ble.manager.listeners.EddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleScanStatusListener;

/**
 * Declares only the calls used here; the library interface also has iBeacon and state-query
 * members.
 */
public interface ProximityManagerContract {

   void connect(OnServiceReadyListener listener);

   void disconnect();

   GeneralConfigurator configuration();

   FiltersConfigurator filters();

   void setScanStatusListener(SimpleScanStatusListener listener);

   void setEddystoneListener(EddystoneListener listener);

   void startScanning();

   void stopScanning();
}
