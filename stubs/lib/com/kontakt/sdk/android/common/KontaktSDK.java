// Stand-in for kontakt.io's KontaktSDK (the beacon SDK is not served): plain. It takes the API key
// and the log settings; the stand-in talks to no cloud and logs nothing more.
package com.kontakt.sdk.android.common;

import com.kontakt.sdk.android.common.log.LogLevel;
import com.kontakt.sdk.android.common.util.SDKPreconditions;

public final class KontaktSDK {

   private static KontaktSDK instance;

   private KontaktSDK() {
   }

   public static KontaktSDK initialize(String apiKey) {
      SDKPreconditions.checkNotNull(apiKey, "API key cannot be null!");
      if (instance == null) {
         instance = new KontaktSDK();
      }
      return instance;
   }

   public KontaktSDK setDebugLoggingEnabled(boolean enabled) {
      return this;
   }

   public KontaktSDK setLogLevelEnabled(LogLevel level, boolean enabled) {
      return this;
   }
}
