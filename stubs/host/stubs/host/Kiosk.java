// Stand-in for the hotel's check-in kiosk, a BLE peripheral, on Robolectric's Bluetooth shadows.
// It advertises the check-in service (AD type 0x07), offers one GATT service with the check-in
// characteristic (write + notify, CCCD 0x2902), collects the JSON the app writes in chunks and
// answers by notifications, 20 bytes at a time, ending with "==CALNEVIO==": the door key of the
// guest it knows (by user id for "REQUEST_KEY_GPCH", else by booking id), or "Rejected".
// Like the Bluetooth stack, it delivers every GATT callback later on the main looper.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Kiosk {
    public static final UUID SERVICE = UUID.fromString("E20A39F4-73F5-4BC4-A12F-17D1AD07A961");
    public static final UUID CHARACTERISTIC = UUID.fromString("08590F7E-DB05-467E-8757-72F6FAEB13D4");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final String TERMINATOR = "==CALNEVIO==";

    private final String address;
    private final String name;
    private final Map<String, JSONObject> rooms = new HashMap<>();
    private final Handler air = new Handler(Looper.getMainLooper());

    public Kiosk(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /** The front desk assigns a room to a guest: the key the kiosk hands out for the user or booking. */
    public void assignRoom(String userId, String bookingId, String agentId, String doorId, String doorName,
                           String doorKey, long expiryTimeSec, String dropboxToken) {
        try {
            JSONObject key = new JSONObject().put("agentId", agentId).put("doorId", doorId)
                    .put("doorName", doorName).put("doorKey", doorKey).put("keyType", 0)
                    .put("expiryTime", expiryTimeSec).put("keyContact", name).put("dropboxToken", dropboxToken);
            rooms.put("user:" + userId, key);
            rooms.put("booking:" + bookingId, key);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends one advertisement to every LE scan running on the adapter. */
    public void advertise(BluetoothAdapter adapter) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        byte[] uuid = new byte[16];
        long msb = SERVICE.getMostSignificantBits();
        long lsb = SERVICE.getLeastSignificantBits();
        for (int i = 0; i < 8; i++) {
            uuid[15 - i] = (byte) (msb >>> (56 - 8 * i));
            uuid[7 - i] = (byte) (lsb >>> (56 - 8 * i));
        }
        byte[] record = new byte[3 + 2 + 16];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = 17;
        record[4] = 0x07;
        System.arraycopy(uuid, 0, record, 5, 16);
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(device, -55, record);
        }
    }

    private void accept(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        ch.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(ch);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(ch);
        shadow.setGattCallback(new Link(gatt, shadow.getGattCallback()));
    }

    /** The answer to one check-in request: a key followed by the terminator, or "Rejected". */
    private String answer(JSONObject request) {
        String bookingId = request.optString("bookingId");
        JSONObject key = "REQUEST_KEY_GPCH".equals(bookingId)
                ? rooms.get("user:" + request.optString("userId"))
                : rooms.get("booking:" + bookingId);
        return (key == null ? "Rejected" : key.toString()) + TERMINATOR;
    }

    /** One connection: the app's callback, reached the way the Bluetooth stack reaches it. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback app;
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();
        private boolean subscribed;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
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
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            subscribed = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            air.post(() -> app.onDescriptorWrite(gatt, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            byte[] chunk = ch.getValue();
            received.write(chunk, 0, chunk.length);
            air.post(() -> app.onCharacteristicWrite(gatt, ch, status));
            JSONObject request;
            try {
                request = new JSONObject(new String(received.toByteArray(), StandardCharsets.UTF_8));
            } catch (JSONException incomplete) {
                return;
            }
            received.reset();
            if (!subscribed) {
                return;
            }
            byte[] reply = answer(request).getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < reply.length; i += 20) {
                byte[] part = Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20));
                air.post(() -> {
                    ch.setValue(part);
                    app.onCharacteristicChanged(gatt, ch, part);
                });
            }
        }
    }
}
