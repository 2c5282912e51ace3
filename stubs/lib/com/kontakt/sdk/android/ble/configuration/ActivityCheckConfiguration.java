// Stand-in for kontakt.io's ActivityCheckConfiguration (the beacon SDK is not served): how long a
// beacon may stay unheard before it is reported lost, and how often that is checked.
package com.kontakt.sdk.android.ble.configuration;

public final class ActivityCheckConfiguration {

   /** No beacon is ever reported lost. */
   public static final ActivityCheckConfiguration DISABLED = new ActivityCheckConfiguration(0, 1000);

   public static final ActivityCheckConfiguration DEFAULT = new ActivityCheckConfiguration(3000, 1000);

   /** 0 means disabled. */
   public final long inactivityTimeout;

   public final long checkPeriod;

   public ActivityCheckConfiguration(long inactivityTimeout, long checkPeriod) {
      this.inactivityTimeout = inactivityTimeout;
      this.checkPeriod = checkPeriod;
   }
}
