// Stand-in for the remote end of a GATT connection: a Robolectric shadow of BluetoothGatt that
// connects to the BlePeripheral in BleAir at the device's address and carries reads, writes,
// descriptor writes and notifications to and from it, each answered on a later main-looper turn.
// No peripheral at the address: the connection is never answered.
package stubs.host;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

@Implements(BluetoothGatt.class)
public class ShadowPeripheralGatt extends ShadowBluetoothGatt {

    @RealObject
    private BluetoothGatt gatt;

    private final Handler main = new Handler(Looper.getMainLooper());
    private BlePeripheral peripheral;
    private boolean linked;
    private final List<BluetoothGattService> offered = new ArrayList<>();
    private final List<BluetoothGattService> discovered = new ArrayList<>();
    private final Set<UUID> subscribed = new HashSet<>();

    /** connectGatt hands the callback here: that is the connection request. */
    @Override
    public void setGattCallback(BluetoothGattCallback callback) {
        super.setGattCallback(callback);
        if (callback != null) {
            connectLater();
        }
    }

    @Implementation
    @Override
    protected boolean connect() {
        connectLater();
        return true;
    }

    private void connectLater() {
        main.post(() -> {
            peripheral = BleAir.at(gatt.getDevice().getAddress());
            if (peripheral == null || linked) {
                return;
            }
            linked = true;
            subscribed.clear();
            offered.clear();
            offered.addAll(peripheral.newServices());
            getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        });
    }

    @Implementation
    @Override
    protected void disconnect() {
        if (!linked) {
            return;
        }
        linked = false;
        main.post(() -> getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
    }

    @Implementation
    @Override
    protected void close() {
        linked = false;
    }

    @Implementation
    @Override
    protected boolean discoverServices() {
        if (!linked) {
            return false;
        }
        main.post(() -> {
            discovered.clear();
            discovered.addAll(offered);
            getGattCallback().onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        });
        return true;
    }

    @Implementation
    @Override
    protected List<BluetoothGattService> getServices() {
        return new ArrayList<>(discovered);
    }

    @Implementation
    @Override
    protected BluetoothGattService getService(UUID uuid) {
        for (BluetoothGattService service : discovered) {
            if (service.getUuid().equals(uuid)) {
                return service;
            }
        }
        return null;
    }

    @Implementation
    @Override
    protected boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        int flags = BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE;
        return linked && (characteristic.getProperties() & flags) != 0;
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        if (!linked || descriptor.getCharacteristic() == null) {
            return false;
        }
        UUID characteristic = descriptor.getCharacteristic().getUuid();
        byte[] value = descriptor.getValue();
        main.post(() -> {
            if (value != null && value.length > 0 && value[0] != 0) {
                subscribed.add(characteristic);
            } else {
                subscribed.remove(characteristic);
            }
            getGattCallback().onDescriptorWrite(gatt, descriptor, BluetoothGatt.GATT_SUCCESS);
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (!linked || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
            return false;
        }
        byte[] value = peripheral.onRead(characteristic);
        if (value == null) {
            return false;
        }
        main.post(() -> {
            characteristic.setValue(value);
            getGattCallback().onCharacteristicRead(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        int flags = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        if (!linked || (characteristic.getProperties() & flags) == 0 || characteristic.getValue() == null) {
            return false;
        }
        byte[] value = Arrays.copyOf(characteristic.getValue(), characteristic.getValue().length);
        main.post(() -> {
            getGattCallback().onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
            peripheral.onWrite(characteristic, value, (target, answer) -> main.post(() -> {
                if (linked && subscribed.contains(target.getUuid())) {
                    BluetoothGattCharacteristic local = characteristicOf(target.getUuid());
                    local.setValue(answer);
                    getGattCallback().onCharacteristicChanged(gatt, local);
                }
            }));
        });
        return true;
    }

    private BluetoothGattCharacteristic characteristicOf(UUID uuid) {
        for (BluetoothGattService service : discovered) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) {
                return characteristic;
            }
        }
        return null;
    }
}
