// Stand-in for a BLE door lock of the hotel (a peripheral, reached through BleAir). It advertises
// the lock service B6E60001-E2E3-BC82-4C72-929D0D29CA17 and speaks the lock protocol:
//   read   0002 -> 01 00 01                       (protocol version 0x0100, low byte first)
//   write  0003 <- 02 || image                    -> indicates 03 || 16-byte nonce on 0002
//   write  0003 <- 04 || IV || AES-CBC(nonce)     -> indicates 05 || result on 0002
// The image names a room; the secret of a room is derived from the site key the portal shares.
// Result: 02 granted, 03 rejected (key of another room), 01 authentication failed (wrong secret).
package stubs.host;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LockStandIn implements BlePeripheral {

    public static final UUID SERVICE = UUID.fromString("B6E60001-E2E3-BC82-4C72-929D0D29CA17");
    public static final UUID INFO = UUID.fromString("B6E60002-E2E3-BC82-4C72-929D0D29CA17");
    public static final UUID COMMAND = UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The hotel's lock-system key, shared by the locks and the portal that issues door keys. */
    public static final byte[] SITE_KEY = "stand-in lock site key".getBytes(StandardCharsets.US_ASCII);

    public static final int GRANTED = 2;
    public static final int REJECTED = 3;
    public static final int AUTH_FAILED = 1;

    private static final SecureRandom RANDOM = new SecureRandom();

    public final String room;
    public final String address;
    public int rssi = -45;
    public int txPower = -8;

    /** Results of the openings tried on this lock, in order. */
    public final List<Integer> results = Collections.synchronizedList(new java.util.ArrayList<>());

    public byte[] image;
    public byte[] nonce;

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

    @Override
    public String address() {
        return address;
    }

    @Override
    public int rssi() {
        return rssi;
    }

    /** Flags, the complete list of 128-bit service UUIDs (the lock service) and the TX power. */
    @Override
    public byte[] advertisement() {
        ByteBuffer uuid = ByteBuffer.allocate(16)
                .putLong(SERVICE.getMostSignificantBits()).putLong(SERVICE.getLeastSignificantBits());
        byte[] ad = new byte[3 + 18 + 3];
        ad[0] = 2; ad[1] = 0x01; ad[2] = 0x06;
        ad[3] = 17; ad[4] = 0x07;
        for (int i = 0; i < 16; i++) {
            ad[5 + i] = uuid.get(15 - i);
        }
        ad[21] = 2; ad[22] = 0x0A; ad[23] = (byte) txPower;
        return ad;
    }

    @Override
    public List<BluetoothGattService> newServices() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic info = new BluetoothGattCharacteristic(INFO,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PERMISSION_READ);
        info.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(info);
        service.addCharacteristic(new BluetoothGattCharacteristic(COMMAND,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        return Collections.singletonList(service);
    }

    @Override
    public byte[] onRead(BluetoothGattCharacteristic characteristic) {
        return INFO.equals(characteristic.getUuid()) ? new byte[]{0x01, 0x00, 0x01} : null;
    }

    @Override
    public void onWrite(BluetoothGattCharacteristic characteristic, byte[] value, Link link) {
        if (!COMMAND.equals(characteristic.getUuid()) || value.length == 0) {
            return;
        }
        BluetoothGattCharacteristic info = characteristic.getService().getCharacteristic(INFO);
        byte[] body = Arrays.copyOfRange(value, 1, value.length);
        if (value[0] == 0x02) {
            image = body;
            nonce = new byte[16];
            RANDOM.nextBytes(nonce);
            link.notify(info, concat((byte) 0x03, nonce));
        } else if (value[0] == 0x04) {
            int result = check(body);
            results.add(result);
            nonce = null;
            link.notify(info, concat((byte) 0x05, new byte[]{(byte) result}));
        }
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
            byte[] plain = aes.doFinal(signed, 16, 16);
            if (!Arrays.equals(plain, nonce)) {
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
}
