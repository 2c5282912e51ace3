// Stand-in for what the phone's BLE scanner hears: a Robolectric shadow of BluetoothLeScanner that,
// when a scan starts, hands the scan callback one advertisement of every BlePeripheral in BleAir.
package stubs.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@Implements(BluetoothLeScanner.class)
public class ShadowPeripheralScanner extends ShadowBluetoothLeScanner {

    @Implementation
    @Override
    protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        super.startScan(filters, settings, callback);
        for (BlePeripheral peripheral : BleAir.inRange()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (getScanCallbacks().contains(callback)) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, resultOf(peripheral));
                }
            });
        }
    }

    public static ScanResult resultOf(BlePeripheral peripheral) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(peripheral.address());
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, peripheral.advertisement()));
        return new ScanResult(device, record, peripheral.rssi(), SystemClock.elapsedRealtimeNanos());
    }
}
