// Stand-in for the Eddystone beacons (kontakt.io hardware) near the phone: a device. Each placed
// beacon advertises at once and then every second, to every BLE scan running on the phone
// (Robolectric's ShadowBluetoothLeScanner), an advert with its UID frame and one with its URL frame
// (when it has a URL), each with kontakt.io's scan response carrying its unique id. The phone's
// Bluetooth must be on: shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true).
package stubs.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BeaconRadio {

    private static final long ADVERTISING_INTERVAL_MS = 1000;
    private static final int TX_POWER_AT_0M = -20;
    private static final int RSSI = -65;
    private static final String[] URL_SCHEMES = {"http://www.", "https://www.", "http://", "https://"};

    /** A beacon's advertised ids: namespace 20 hex digits, instance 12 hex digits. */
    public static final class Beacon {
        public final String address;
        public final String uniqueId;
        public final String namespaceId;
        public final String instanceId;
        public final String url;

        Beacon(String address, String uniqueId, String namespaceId, String instanceId, String url) {
            this.address = address;
            this.uniqueId = uniqueId;
            this.namespaceId = namespaceId;
            this.instanceId = instanceId;
            this.url = url;
        }
    }

    private final List<Beacon> placed = new CopyOnWriteArrayList<>();
    private int placements;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable advertising = new Runnable() {
        @Override
        public void run() {
            for (Beacon beacon : placed) {
                advertise(beacon);
            }
            if (!placed.isEmpty()) {
                handler.postDelayed(this, ADVERTISING_INTERVAL_MS);
            }
        }
    };

    /** Places a beacon near the phone; url may be null (no URL frame). */
    public Beacon place(String uniqueId, String namespaceId, String instanceId, String url) {
        Beacon beacon = new Beacon(String.format("C0:DE:00:00:00:%02X", ++placements),
                uniqueId, namespaceId, instanceId, url);
        placed.add(beacon);
        handler.removeCallbacks(advertising);
        handler.post(advertising);
        return beacon;
    }

    /** Takes the beacon away: it falls silent. */
    public void take(Beacon beacon) {
        placed.remove(beacon);
    }

    private static void advertise(Beacon beacon) {
        ByteArrayOutputStream uid = new ByteArrayOutputStream();
        uid.write(0x00);
        uid.write(TX_POWER_AT_0M);
        writeHex(uid, beacon.namespaceId);
        writeHex(uid, beacon.instanceId);
        uid.write(0);
        uid.write(0);
        send(beacon, uid.toByteArray());
        if (beacon.url != null) {
            send(beacon, urlFrame(beacon.url));
        }
    }

    /** Scheme code, then the rest of the URL as ASCII (no expansion codes). */
    private static byte[] urlFrame(String url) {
        for (int scheme = 0; scheme < URL_SCHEMES.length; scheme++) {
            if (url.startsWith(URL_SCHEMES[scheme])) {
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                frame.write(0x10);
                frame.write(TX_POWER_AT_0M);
                frame.write(scheme);
                frame.writeBytes(url.substring(URL_SCHEMES[scheme].length()).getBytes(StandardCharsets.US_ASCII));
                return frame.toByteArray();
            }
        }
        throw new IllegalArgumentException("Not an Eddystone URL: " + url);
    }

    /** Flags, the 0xFEAA service list and frame, then the scan response's 0xD00D unique id. */
    private static void send(Beacon beacon, byte[] frame) {
        ByteArrayOutputStream advert = new ByteArrayOutputStream();
        advert.writeBytes(new byte[]{0x02, 0x01, 0x06, 0x03, 0x03, (byte) 0xAA, (byte) 0xFE});
        serviceData(advert, 0xAA, 0xFE, frame);
        serviceData(advert, 0x0D, 0xD0, beacon.uniqueId.getBytes(StandardCharsets.US_ASCII));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            return;
        }
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, advert.toByteArray()));
        ScanResult result = new ScanResult(adapter.getRemoteDevice(beacon.address), record, RSSI,
                SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private static void serviceData(ByteArrayOutputStream advert, int uuidLow, int uuidHigh, byte[] data) {
        advert.write(data.length + 3);
        advert.write(0x16);
        advert.write(uuidLow);
        advert.write(uuidHigh);
        advert.writeBytes(data);
    }

    private static void writeHex(ByteArrayOutputStream out, String hex) {
        for (int i = 0; i < hex.length(); i += 2) {
            out.write(Integer.parseInt(hex.substring(i, i + 2), 16));
        }
    }
}
