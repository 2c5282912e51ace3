// Stand-in for kontakt.io's EddystoneFilters (the beacon SDK is not served): the factory the app
// calls.
package com.kontakt.sdk.android.ble.filter.eddystone;

import com.kontakt.sdk.android.common.util.SDKPreconditions;

public final class EddystoneFilters {

   private EddystoneFilters() {
   }

   public static URLFilter newURLFilter(String url) {
      return new URLFilter(SDKPreconditions.checkNotNull(url, "URL cannot be null!"));
   }
}
