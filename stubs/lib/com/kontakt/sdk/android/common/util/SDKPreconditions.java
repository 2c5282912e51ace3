// Stand-in for kontakt.io's SDKPreconditions (the beacon SDK is not served): the two checks the
// tree's configuration calls.
package com.kontakt.sdk.android.common.util;

public final class SDKPreconditions {

   private SDKPreconditions() {
   }

   public static <T> T checkNotNull(T reference, String message) {
      if (reference == null) {
         throw new NullPointerException(message);
      }
      return reference;
   }

   public static void checkArgument(boolean expression, String message) {
      if (!expression) {
         throw new IllegalArgumentException(message);
      }
   }
}
