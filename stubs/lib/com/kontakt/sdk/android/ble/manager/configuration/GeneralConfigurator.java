// Stand-in for kontakt.io's GeneralConfigurator (the beacon SDK is not served): the chainable
// scan settings. The monitoring settings go through the tree's InternalProximityManagerConfiguration
// and its checks; the stand-in uploads nothing, so they are kept only.
package com.kontakt.sdk.android.ble.manager.configuration;

import com.kontakt.sdk.android.ble.configuration.ActivityCheckConfiguration;
import com.kontakt.sdk.android.ble.configuration.ForceScanConfiguration;
import com.kontakt.sdk.android.ble.configuration.InternalProximityManagerConfiguration;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.configuration.scan.ScanMode;
import com.kontakt.sdk.android.ble.spec.EddystoneFrameType;
import com.kontakt.sdk.android.common.util.SDKPreconditions;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

public final class GeneralConfigurator {

   private final InternalProximityManagerConfiguration.Builder internal = new InternalProximityManagerConfiguration.Builder();

   public ScanMode scanMode = ScanMode.BALANCED;

   public ScanPeriod scanPeriod = ScanPeriod.MONITORING;

   public ActivityCheckConfiguration activityCheckConfiguration = ActivityCheckConfiguration.DEFAULT;

   public ForceScanConfiguration forceScanConfiguration = ForceScanConfiguration.DISABLED;

   public Set<EddystoneFrameType> eddystoneFrameTypes = EnumSet.allOf(EddystoneFrameType.class);

   public GeneralConfigurator scanMode(ScanMode scanMode) {
      this.scanMode = SDKPreconditions.checkNotNull(scanMode, "Scan mode cannot be null!");
      return this;
   }

   public GeneralConfigurator scanPeriod(ScanPeriod scanPeriod) {
      this.scanPeriod = SDKPreconditions.checkNotNull(scanPeriod, "Scan period cannot be null!");
      return this;
   }

   public GeneralConfigurator activityCheckConfiguration(ActivityCheckConfiguration configuration) {
      this.activityCheckConfiguration = SDKPreconditions.checkNotNull(configuration, "Activity check configuration cannot be null!");
      return this;
   }

   public GeneralConfigurator forceScanConfiguration(ForceScanConfiguration configuration) {
      this.forceScanConfiguration = SDKPreconditions.checkNotNull(configuration, "Force scan configuration cannot be null!");
      return this;
   }

   public GeneralConfigurator monitoringEnabled(boolean enabled) {
      internal.setMonitoringEnabled(enabled);
      return this;
   }

   public GeneralConfigurator monitoringSyncInterval(int seconds) {
      internal.setMonitoringSyncInterval(seconds);
      return this;
   }

   public GeneralConfigurator eddystoneFrameTypes(Collection<EddystoneFrameType> frameTypes) {
      SDKPreconditions.checkArgument(frameTypes != null && !frameTypes.isEmpty(), "Frame types cannot be empty!");
      this.eddystoneFrameTypes = EnumSet.copyOf(frameTypes);
      return this;
   }

   public InternalProximityManagerConfiguration internalConfiguration() {
      return internal.build();
   }
}
