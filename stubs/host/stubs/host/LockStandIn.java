// Stand-in for a BLE door lock of the hotel, a peripheral, on Robolectric's Bluetooth shadows.
// Placed by a door, it advertises every 200 ms to every BLE scan running on the phone: the lock
// service B6E60001-E2E3-BC82-4C72-929D0D29CA17 (AD type 0x07) and its TX power (AD type 0x0A).
// It accepts GATT connections and speaks the lock protocol:
//   read   0002 -> 01 00 01                       (protocol version 0x0100, low byte first)
//   write  0003 <- 02 || image                    -> indicates 03 || 16-byte nonce on 0002
//   write  0003 <- 04 || IV || AES-CBC(nonce)     -> indicates 05 || result on 0002
// The image names a room; the secret of a room is derived from the site key it shares with the
// portal, which issues door keys with doorKeyFor. Result: 02 granted, 03 rejected (a key of
// another room), 01 authentication failed (wrong secret). Like the Bluetooth stack, it delivers
// every GATT callback later on the main looper.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.oblevex.justinmobile.sdk.ble.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LockStandIn {

    public static final UUID SERVICE = UUID.fromString("B6E60001-E2E3-BC82-4C72-929D0D29CA17");
    public static final UUID INFO = UUID.fromString("B6E60002-E2E3-BC82-4C72-929D0D29CA17");
    private static final byte[] PROTOCOL_INFO = {0x01, 0x00, 0x01};
    public static final UUID COMMAND = UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The hotel's lock-system key, shared by the locks and the portal that issues door keys. */
    public static final byte[] SITE_KEY = "stand-in lock site key".getBytes(StandardCharsets.US_ASCII);

    public static final int GRANTED = 2;
    public static final int REJECTED = 3;
    public static final int AUTH_FAILED = 1;

    private static final long ADVERTISING_INTERVAL_MS = 200;
    private static final SecureRandom RANDOM = new SecureRandom();

    public final String room;
    public final String address;
    public int rssi = -45;
    public int txPower = -8;

    /** Results of the openings tried on this lock, in order. */
    public final List<Integer> results = Collections.synchronizedList(new ArrayList<>());

    public byte[] image;
    public byte[] nonce;

    private final Handler air = new Handler(Looper.getMainLooper());
    private final Runnable advertising = new Runnable() {
        @Override
        public void run() {
            advertise();
            air.postDelayed(this, ADVERTISING_INTERVAL_MS);
        }
    };

    public LockStandIn(String room, String address) {
        this.room = room;
        this.address = address;
    }

    /** The door key (hex of TLV 0: version, 1: image, 2: secret) this site's locks accept for room. */
    public static String doorKeyFor(String room) {
        return doorKey(room, secretFor(room));
    }

    public static String doorKey(String room, byte[] secret) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        tlv(out, 0, new byte[]{0x01, 0x00});
        tlv(out, 1, room.getBytes(StandardCharsets.UTF_8));
        tlv(out, 2, secret);
        StringBuilder hex = new StringBuilder();
        for (byte b : out.toByteArray()) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static void tlv(ByteArrayOutputStream out, int tag, byte[] value) {
        out.write(tag);
        if (value.length > 0x7F) {
            out.write(0x81);
        }
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    /** 16-byte AES secret of a room: HMAC-SHA256(site key, room), first half. */
    public static byte[] secretFor(String room) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SITE_KEY, "HmacSHA256"));
            return Arrays.copyOf(mac.doFinal(room.getBytes(StandardCharsets.UTF_8)), 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What the phone's system does when the lock SDK binds its BluetoothLeService (Robolectric
     * creates no bound service by itself).
     */
    public static void bindSdkService(Application app) {
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
    }

    /** Mounts the lock by its door: it starts advertising and accepts connections. */
    public LockStandIn place(BluetoothAdapter adapter) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName("Lock " + room);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        air.removeCallbacks(advertising);
        air.post(advertising);
        return this;
    }

    /** Flags, the complete list of 128-bit service UUIDs (the lock service) and the TX power. */
    public byte[] advertisement() {
        byte[] ad = new byte[3 + 18 + 3];
        ad[0] = 2; ad[1] = 0x01; ad[2] = 0x06;
        ad[3] = 17; ad[4] = 0x07;
        long msb = SERVICE.getMostSignificantBits();
        long lsb = SERVICE.getLeastSignificantBits();
        for (int i = 0; i < 8; i++) {
            ad[5 + i] = (byte) (lsb >>> (8 * i));
            ad[13 + i] = (byte) (msb >>> (8 * i));
        }
        ad[21] = 2; ad[22] = 0x0A; ad[23] = (byte) txPower;
        return ad;
    }

    private void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            return;
        }
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, advertisement()));
        ScanResult result = new ScanResult(adapter.getRemoteDevice(address), record, rssi, SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private void accept(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic info = new BluetoothGattCharacteristic(INFO,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PERMISSION_READ);
        info.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        info.setValue(PROTOCOL_INFO.clone());
        service.addCharacteristic(info);
        service.addCharacteristic(new BluetoothGattCharacteristic(COMMAND,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(info);
        shadow.setGattCallback(new Link(gatt, shadow.getGattCallback(), info));
        air.post(() -> shadow.notifyConnection(address));
    }

    /** The lock's answer to one write on 0003, or null for none. */
    public byte[] answer(byte[] value) {
        if (value.length == 0) {
            return null;
        }
        byte[] body = Arrays.copyOfRange(value, 1, value.length);
        if (value[0] == 0x02) {
            image = body;
            nonce = new byte[16];
            RANDOM.nextBytes(nonce);
            return concat((byte) 0x03, nonce);
        }
        if (value[0] == 0x04) {
            int result = check(body);
            results.add(result);
            nonce = null;
            return concat((byte) 0x05, new byte[]{(byte) result});
        }
        return null;
    }

    /** Checks IV || AES-CBC(nonce) under the secret of the room the image names. */
    public int check(byte[] signed) {
        if (image == null || nonce == null || signed.length != 32) {
            return AUTH_FAILED;
        }
        String keyRoom = new String(image, StandardCharsets.UTF_8);
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretFor(keyRoom), "AES"),
                    new IvParameterSpec(Arrays.copyOf(signed, 16)));
            if (!Arrays.equals(aes.doFinal(signed, 16, 16), nonce)) {
                return AUTH_FAILED;
            }
        } catch (GeneralSecurityException e) {
            return AUTH_FAILED;
        }
        return room.equals(keyRoom) ? GRANTED : REJECTED;
    }

    private static byte[] concat(byte head, byte[] tail) {
        byte[] out = new byte[1 + tail.length];
        out[0] = head;
        System.arraycopy(tail, 0, out, 1, tail.length);
        return out;
    }

    /** One connection: the app's callback, reached the way the Bluetooth stack reaches it. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic info;
        private boolean subscribed;

        Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic info) {
            this.gatt = gatt;
            this.app = app;
            this.info = info;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            air.post(() -> app.onConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            air.post(() -> app.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            // 0002 carries the indicated replies too; a read of it answers the protocol info.
            if (INFO.equals(ch.getUuid())) {
                ch.setValue(PROTOCOL_INFO.clone());
            }
            air.post(() -> app.onCharacteristicRead(gatt, ch, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            byte[] value = descriptor.getValue();
            subscribed = value != null && !Arrays.equals(value, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            air.post(() -> app.onDescriptorWrite(gatt, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            byte[] reply = COMMAND.equals(ch.getUuid()) ? answer(ch.getValue()) : null;
            air.post(() -> app.onCharacteristicWrite(gatt, ch, status));
            if (reply != null && subscribed) {
                air.post(() -> {
                    info.setValue(reply);
                    app.onCharacteristicChanged(gatt, info, reply);
                });
            }
        }
    }
}
