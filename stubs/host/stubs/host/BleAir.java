// Stand-in for the radio surroundings of the phone: the BLE peripherals in range (see
// ShadowPeripheralGatt, ShadowPeripheralScanner), and the phone's Bluetooth switched on.
package stubs.host;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;

import com.oblevex.justinmobile.sdk.ble.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BleAir {

    private static final Map<String, BlePeripheral> IN_RANGE = new ConcurrentHashMap<>();

    public static void add(BlePeripheral peripheral) {
        IN_RANGE.put(peripheral.address(), peripheral);
    }

    public static void clear() {
        IN_RANGE.clear();
    }

    public static BlePeripheral at(String address) {
        return IN_RANGE.get(address);
    }

    public static Iterable<BlePeripheral> inRange() {
        return IN_RANGE.values();
    }

    /**
     * Bluetooth and location on, and the lock SDK's BluetoothLeService bound for bindService
     * (Robolectric does not create bound services by itself). Permissions stay the caller's.
     */
    public static void powerOn(Application app) {
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
    }
}
