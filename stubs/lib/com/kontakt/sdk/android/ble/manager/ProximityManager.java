// Stand-in for kontakt.io's ProximityManager (the beacon SDK is not served). As the SDK does, it
// scans with the platform's BluetoothLeScanner and reads what beacons advertise: Eddystone UID and
// URL frames (service data 0xFEAA) and kontakt.io's scan response (service data 0xD00D, here the
// beacon's unique id in ASCII). A beacon is reported once its UID frame was heard and it passes
// the URL filters; it is lost when unheard longer than the activity check allows. The scan runs
// without the scan period's passive pauses. Listeners are called on the main thread.
package com.kontakt.sdk.android.ble.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;

import com.kontakt.sdk.android.ble.configuration.ActivityCheckConfiguration;
import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.configuration.FiltersConfigurator;
import com.kontakt.sdk.android.ble.manager.configuration.GeneralConfigurator;
import com.kontakt.sdk.android.ble.manager.listeners.EddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleScanStatusListener;
import com.kontakt.sdk.android.ble.spec.EddystoneFrameType;
import com.kontakt.sdk.android.common.profile.IEddystoneDevice;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProximityManager implements ProximityManagerContract {

   static final ParcelUuid EDDYSTONE_SERVICE = ParcelUuid.fromString("0000FEAA-0000-1000-8000-00805F9B34FB");
   static final ParcelUuid KONTAKT_SERVICE = ParcelUuid.fromString("0000D00D-0000-1000-8000-00805F9B34FB");

   /** Eddystone-URL scheme prefixes and expansion codes, by code. */
   private static final String[] URL_SCHEMES = {"http://www.", "https://www.", "http://", "https://"};
   private static final String[] URL_EXPANSIONS = {".com/", ".org/", ".edu/", ".net/", ".info/", ".biz/", ".gov/",
           ".com", ".org", ".edu", ".net", ".info", ".biz", ".gov"};

   /** Path loss at 1 m, which Eddystone's TX power (given at 0 m) leaves out. */
   private static final int LOSS_AT_ONE_METRE = 41;

   private static final IEddystoneNamespace EVERYWHERE = new IEddystoneNamespace() {
   };

   private final Context context;
   private final Handler handler = new Handler(Looper.getMainLooper());
   private final GeneralConfigurator configuration = new GeneralConfigurator();
   private final FiltersConfigurator filters = new FiltersConfigurator();
   private final Map<String, Eddystone> heard = new HashMap<>();
   private final List<IEddystoneDevice> inRange = new ArrayList<>();

   private SimpleScanStatusListener scanStatusListener;
   private EddystoneListener eddystoneListener;
   private boolean connected;
   private BluetoothLeScanner scanner;

   private final ScanCallback scanCallback = new ScanCallback() {
      @Override
      public void onScanResult(int callbackType, ScanResult result) {
         onAdvertisement(result);
      }
   };

   private final Runnable activityCheck = new Runnable() {
      @Override
      public void run() {
         checkActivity();
      }
   };

   public ProximityManager(Context context) {
      this.context = context.getApplicationContext();
   }

   @Override
   public void connect(final OnServiceReadyListener listener) {
      // No service is bound: onServiceReady is posted to the main thread at once, whereas the SDK
      // calls it only after binding its scanning service.
      connected = true;
      handler.post(new Runnable() {
         @Override
         public void run() {
            listener.onServiceReady();
         }
      });
   }

   @Override
   public void disconnect() {
      stopScanning();
      connected = false;
   }

   @Override
   public GeneralConfigurator configuration() {
      return configuration;
   }

   @Override
   public FiltersConfigurator filters() {
      return filters;
   }

   @Override
   public void setScanStatusListener(SimpleScanStatusListener listener) {
      scanStatusListener = listener;
   }

   @Override
   public void setEddystoneListener(EddystoneListener listener) {
      eddystoneListener = listener;
   }

   /** Does nothing before connect, while scanning, or with Bluetooth off. */
   @Override
   public void startScanning() {
      if (!connected || scanner != null) {
         return;
      }
      BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
      BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
      if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
         return;
      }
      scanner = adapter.getBluetoothLeScanner();
      ScanSettings settings = new ScanSettings.Builder().setScanMode(configuration.scanMode.getCode()).build();
      handler.post(new Runnable() {
         @Override
         public void run() {
            if (scanStatusListener != null) {
               scanStatusListener.onScanStart();
            }
         }
      });
      handler.postDelayed(activityCheck, configuration.activityCheckConfiguration.checkPeriod);
      scanner.startScan(null, settings, scanCallback);
   }

   @Override
   public void stopScanning() {
      if (scanner == null) {
         return;
      }
      scanner.stopScan(scanCallback);
      scanner = null;
      handler.removeCallbacks(activityCheck);
      heard.clear();
      inRange.clear();
      handler.post(new Runnable() {
         @Override
         public void run() {
            if (scanStatusListener != null) {
               scanStatusListener.onScanStop();
            }
         }
      });
   }

   final void onAdvertisement(ScanResult result) {
      ScanRecord record = result.getScanRecord();
      if (scanner == null || record == null) {
         return;
      }
      String address = result.getDevice().getAddress();
      Eddystone device = heard.get(address);
      if (device == null) {
         device = new Eddystone();
         heard.put(address, device);
      }
      byte[] frame = record.getServiceData(EDDYSTONE_SERVICE);
      if (frame != null && frame.length >= 2) {
         int type = frame[0] & 0xFF;
         if (type == EddystoneFrameType.UID.code && frame.length >= 18
                 && configuration.eddystoneFrameTypes.contains(EddystoneFrameType.UID)) {
            device.namespaceId = hex(frame, 2, 10);
            device.instanceId = hex(frame, 12, 6);
            device.txPower = frame[1];
         } else if (type == EddystoneFrameType.URL.code && frame.length >= 3
                 && configuration.eddystoneFrameTypes.contains(EddystoneFrameType.URL)) {
            device.url = decodeUrl(frame);
         }
      }
      byte[] response = record.getServiceData(KONTAKT_SERVICE);
      if (response != null) {
         device.uniqueId = new String(response, StandardCharsets.US_ASCII);
      }
      device.rssi = result.getRssi();
      device.lastHeard = SystemClock.elapsedRealtime();

      if (!inRange.contains(device) && device.namespaceId != null && filters.passes(device)) {
         inRange.add(device);
         final Eddystone discovered = device;
         handler.post(new Runnable() {
            @Override
            public void run() {
               if (eddystoneListener != null) {
                  eddystoneListener.onEddystoneDiscovered(discovered, EVERYWHERE);
               }
            }
         });
         postUpdate();
      }
   }

   /** Drops the beacons unheard too long, then reports the beacons in range. */
   final void checkActivity() {
      ActivityCheckConfiguration check = configuration.activityCheckConfiguration;
      long now = SystemClock.elapsedRealtime();
      boolean changed = false;
      if (check.inactivityTimeout > 0) {
         for (Iterator<Eddystone> it = heard.values().iterator(); it.hasNext(); ) {
            final Eddystone device = it.next();
            if (now - device.lastHeard <= check.inactivityTimeout) {
               continue;
            }
            it.remove();
            if (inRange.remove(device)) {
               changed = true;
               handler.post(new Runnable() {
                  @Override
                  public void run() {
                     if (eddystoneListener != null) {
                        eddystoneListener.onEddystoneLost(device, EVERYWHERE);
                     }
                  }
               });
            }
         }
      }
      if (changed || !inRange.isEmpty()) {
         postUpdate();
      }
      handler.postDelayed(activityCheck, check.checkPeriod);
   }

   private void postUpdate() {
      final List<IEddystoneDevice> devices = new ArrayList<>(inRange);
      handler.post(new Runnable() {
         @Override
         public void run() {
            if (eddystoneListener != null) {
               eddystoneListener.onEddystonesUpdated(devices, EVERYWHERE);
            }
         }
      });
   }

   static String hex(byte[] bytes, int offset, int length) {
      StringBuilder builder = new StringBuilder();
      for (int i = offset; i < offset + length; i++) {
         builder.append(String.format("%02x", bytes[i] & 0xFF));
      }
      return builder.toString();
   }

   /** Frame: 0x10, TX power, scheme code, then ASCII with expansion codes 0x00-0x0d. */
   static String decodeUrl(byte[] frame) {
      int scheme = frame[2] & 0xFF;
      if (scheme >= URL_SCHEMES.length) {
         return null;
      }
      StringBuilder url = new StringBuilder(URL_SCHEMES[scheme]);
      for (int i = 3; i < frame.length; i++) {
         int code = frame[i] & 0xFF;
         if (code < URL_EXPANSIONS.length) {
            url.append(URL_EXPANSIONS[code]);
         } else if (code > 0x20 && code < 0x7F) {
            url.append((char) code);
         } else {
            return null;
         }
      }
      return url.toString();
   }

   /** One beacon, merged from the frames heard from its address. */
   static final class Eddystone implements IEddystoneDevice {
      String uniqueId;
      String namespaceId;
      String instanceId;
      String url;
      int txPower;
      int rssi;
      long lastHeard;

      @Override
      public String getUniqueId() {
         return uniqueId;
      }

      @Override
      public String getNamespaceId() {
         return namespaceId;
      }

      @Override
      public String getInstanceId() {
         return instanceId;
      }

      @Override
      public String getUrl() {
         return url;
      }

      @Override
      public double getDistance() {
         return Math.pow(10, (txPower - LOSS_AT_ONE_METRE - rssi) / 20.0);
      }
   }
}
