// Stand-in for kontakt.io's FiltersConfigurator (the beacon SDK is not served): the URL filters a
// beacon must pass, any one of them, before it is reported.
package com.kontakt.sdk.android.ble.manager.configuration;

import com.kontakt.sdk.android.ble.filter.eddystone.URLFilter;
import com.kontakt.sdk.android.common.profile.IEddystoneDevice;
import com.kontakt.sdk.android.common.util.SDKPreconditions;

import java.util.ArrayList;
import java.util.List;

public final class FiltersConfigurator {

   private final List<URLFilter> urlFilters = new ArrayList<>();

   public FiltersConfigurator eddystoneUrlFilters(List<URLFilter> filters) {
      SDKPreconditions.checkNotNull(filters, "Filters cannot be null!");
      urlFilters.clear();
      urlFilters.addAll(filters);
      return this;
   }

   /** True with no URL filter set, else when one of them passes the beacon. */
   public boolean passes(IEddystoneDevice device) {
      if (urlFilters.isEmpty()) {
         return true;
      }
      for (URLFilter filter : urlFilters) {
         if (filter.apply(device)) {
            return true;
         }
      }
      return false;
   }
}
