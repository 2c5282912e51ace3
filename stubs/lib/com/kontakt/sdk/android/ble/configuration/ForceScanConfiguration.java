// Stand-in for kontakt.io's ForceScanConfiguration (the beacon SDK is not served): plain. The
// forced scan restarts work around some phones' stacks; the stand-in needs none.
package com.kontakt.sdk.android.ble.configuration;

public final class ForceScanConfiguration {

   public static final ForceScanConfiguration DISABLED = new ForceScanConfiguration();

   private ForceScanConfiguration() {
   }
}
