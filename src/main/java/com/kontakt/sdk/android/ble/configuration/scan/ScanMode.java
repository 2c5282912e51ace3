package com.kontakt.sdk.android.ble.configuration.scan;

/**
 * Wrapper for the Bluetooth Low Energy scan modes.
 */
public enum ScanMode {

   /**
    * Wrapper for
    * {@link <a href="https://developer.android.com/reference/android/bluetooth/le/ScanSettings.html#SCAN_MODE_LOW_POWER">ScanSettings#SCAN_MODE_LOW_POWER</a>}
    * <p/>
    * Low power scan mode. Consumes the least amount of power while performing background BLE scans. With this configuration, you may not pick up beacons that are further away.
    */
   LOW_POWER(0),

   /**
    * Wrapper for
    * {@link <a href="https://developer.android.com/reference/android/bluetooth/le/ScanSettings.html#SCAN_MODE_BALANCED">ScanSettings#SCAN_MODE_BALANCED</a>}
    * <p/>
    * Balanced scan mode. Increases the amount of power consumed but discovers beacons better than when in
    * {@link #LOW_POWER} mode.
    */
   BALANCED(1),

   /**
    * Wrapper for
    * {@link <a href="https://developer.android.com/reference/android/bluetooth/le/ScanSettings.html#SCAN_MODE_LOW_LATENCY">ScanSettings#SCAN_MODE_LOW_LATENCY</a>}
    * <p/>
    * Scan using highest duty cycle. For use when in the foreground only.
    */
   LOW_LATENCY(2);

   /**
    * Values 0, 1 and 2 equal the ScanSettings constants linked above, so each code can stand in
    * for its platform value. They also equal the ordinals, but that holds only in this declaration
    * order.
    */
   public final int code;

   ScanMode(int code) {
      this.code = code;
   }

   /**
    * Returns the scan mode code.
    *
    * @return scan mode code
    */
   public int getCode() {
      return code;
   }
}
