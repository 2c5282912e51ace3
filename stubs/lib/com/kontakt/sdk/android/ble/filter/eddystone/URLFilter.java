// Stand-in for kontakt.io's URLFilter (the beacon SDK is not served): passes a beacon whose URL
// frame carries exactly this URL.
package com.kontakt.sdk.android.ble.filter.eddystone;

import com.kontakt.sdk.android.common.profile.IEddystoneDevice;

public final class URLFilter {

   private final String url;

   URLFilter(String url) {
      this.url = url;
   }

   public boolean apply(IEddystoneDevice device) {
      return url.equals(device.getUrl());
   }
}
