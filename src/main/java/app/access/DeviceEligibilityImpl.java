package app.access;

import android.content.Context;
import android.os.Build;

import com.assaabloy.mobilekeys.api.DeviceEligibility;
import com.assaabloy.mobilekeys.api.DeviceEligibilityException;
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper;
import com.assaabloy.mobilekeys.api.internal.statistics.ThunderhoofStatistics;

import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class DeviceEligibilityImpl implements DeviceEligibility {
   public final ThunderhoofStatistics statistics;
   public final boolean bleSupported;
   public final boolean nfcSupported;
   public static final ThunderhoofStatistics EMPTY_STATISTICS;
   public static final int DEFAULT_LIMIT = 1000;
   public static String serverUrl = "";

   public DeviceEligibilityImpl(ThunderhoofStatistics statistics, boolean bleSupported, boolean nfcSupported) {
      this.statistics = statistics;
      this.bleSupported = bleSupported;
      this.nfcSupported = nfcSupported;
   }

   @Override
   public final boolean supportsSeamless() {
      return this.verifiedBleOpeningTypes().contains(OpeningType.SEAMLESS);
   }

   @Override
   public final boolean supportsTwistAndGo() {
      return this.verifiedBleOpeningTypes().contains(OpeningType.MOTION);
   }

   @Override
   public final boolean supportsTap() {
      if (!this.nfcVerified()) {
         Set<OpeningType> types = this.verifiedBleOpeningTypes();
         if (!types.contains(OpeningType.PROXIMITY)) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final boolean nfcVerified() {
      return this.nfcSupported && this.statistics.supportsNfc();
   }

   @Override
   public final boolean bleVerified() {
      return this.verifiedBleOpeningTypes().size() == OpeningType.values().length;
   }

   @Override
   public final RssiSensitivity recommendedRssiSensitivity() {
      return this.statistics.rssiCompensation();
   }

   @Override
   public final Set<OpeningType> verifiedBleOpeningTypes() {
      if (!this.bleSupported) {
         return Collections.emptySet();
      } else {
         Set<OpeningType> types = new HashSet<>();
         OpeningType[] openingTypes = OpeningType.values();

         for (OpeningType it : openingTypes) {
            if (this.statistics.supportsOpeningType(it)) {
               types.add(it);
            }
         }

         return types;
      }
   }

   public static DeviceEligibility create(Context context) {
      boolean bleSupported = BleSupportHelper.supportsBle(context);
      boolean nfcSupported = NfcSupportHelper.supportsNfc(context);
      return new DeviceEligibilityImpl(EMPTY_STATISTICS, bleSupported, nfcSupported);
   }

   public static DeviceEligibility fetchEligibility(Context context) throws DeviceEligibilityException {
      return fetchEligibilityFrom(context, new ClientConfig(DEFAULT_LIMIT, DEFAULT_LIMIT, DEFAULT_LIMIT), StringsHolder.getText(context));
   }

   public static DeviceEligibility fetchEligibilityFrom(Context context, EligibilityClient httpClient, String serverUrlPrefix) throws DeviceEligibilityException {
      boolean bleSupported = BleSupportHelper.supportsBle(context);
      boolean nfcSupported = NfcSupportHelper.supportsNfc(context);
      EventResponse result;
      try {
         URL prefixUrl = new URL(serverUrlPrefix);
         String jsonServerUrl = new URI(prefixUrl.getProtocol(), null, prefixUrl.getHost(), prefixUrl.getPort(), prefixUrl.getPath() + deviceDescriptor(), null, null).toURL().toExternalForm();
         result = httpClient.execute(jsonServerUrl, StringDecoder.decode("", '\u00ce', '\u0004'), null, EligibilityClient.ClientMode.DEFAULT);
      } catch (Exception e) {
         throw new DeviceEligibilityException(StringDecoder.decode("", '\u00d5', '\0'), e);
      }

      if (!result.isSuccessful()) {
         throw new DeviceEligibilityException(new StringBuilder(StringDecoder.decode("", '\u00e8', '\u0004')).append(result.getStatusCode()).append(StringDecoder.decodeExtended("", '\u00c9', '\u00d0', '\0')).append(result.getBody()).toString());
      }

      ThunderhoofStatistics statistics = ThunderhoofStatistics.fromJson(result.getBody());
      return new DeviceEligibilityImpl(statistics, bleSupported, nfcSupported);
   }

   public static String deviceDescriptor() {
      return Build.MANUFACTURER + "" + Build.MODEL + "" + Build.VERSION.RELEASE + "" + StringDecoder.decode("", 'R', '\u0004');
   }

   static {
      serverUrl = StringDecoder.decode(serverUrl, ' ', '\u0004');
      EMPTY_STATISTICS = new ThunderhoofStatistics(Collections.emptyMap(), RssiSensitivity.NORMAL.name());
   }
}
