// Stand-in for kontakt.io's ScanPeriod (the beacon SDK is not served): plain. The stand-in
// manager scans without the passive pauses.
package com.kontakt.sdk.android.ble.configuration;

public final class ScanPeriod {

   public static final ScanPeriod MONITORING = new ScanPeriod(8000, 30000);

   public final long activePeriod;

   public final long passivePeriod;

   public ScanPeriod(long activePeriod, long passivePeriod) {
      this.activePeriod = activePeriod;
      this.passivePeriod = passivePeriod;
   }
}
