// Stand-in for a BLE door reader (a device). It advertises its reader frame: each advertisement
// reaches the scans running on Robolectric's shadow scanner, as the radio would deliver it. The
// GATT transport is not in the tree, so the reader is also the link of its sessions (set as
// Throttle's transport): it connects, selects the Seos application on the phone's card, and ends
// the transfer with "opened" (0) only when the card answers that selection with 9000, otherwise
// with "refused" (1).
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.SessionState;
import com.assaabloy.seos.access.apdu.StatusWord;

import app.access.Channel;
import app.access.ConnectionCallbacks;
import app.access.RetryConfig;
import app.access.SessionFactory;
import app.access.SessionProvider;
import app.access.SessionStore;

public class BleReaderDevice implements SessionFactory {
    /** Frame version 1 with 5 bytes: connectable, proximity opening; thresholds -40, -50, -70, -90 dBm. */
    private static final byte[] FRAME = {0x15, (byte) 0x81, -40, -50, -70, -90};

    private final String address;
    private final int rssi;
    private final byte[] readerId;

    public BleReaderDevice(String address, int rssi, byte[] readerId) {
        this.address = address;
        this.rssi = rssi;
        this.readerId = readerId;
    }

    /** Sends one advertisement; false when no scan is listening. */
    public boolean advertise(Context context) {
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null || shadowOf(scanner).getScanCallbacks().isEmpty()) {
            return false;
        }
        byte[] serviceData = new byte[FRAME.length + readerId.length];
        System.arraycopy(FRAME, 0, serviceData, 0, FRAME.length);
        System.arraycopy(readerId, 0, serviceData, FRAME.length, readerId.length);
        byte[] record = new byte[4 + serviceData.length];
        record[0] = (byte) (3 + serviceData.length);
        record[1] = 0x16;
        record[2] = 0x2E;
        record[3] = 0x01;
        System.arraycopy(serviceData, 0, record, 4, serviceData.length);
        ScanResult result = new ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(record), rssi,
                SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        return true;
    }

    @Override
    public Session createSession(RetryConfig params, ConnectionCallbacks callbacks, SessionStore store, SessionProvider provider) {
        return new Session() {
            @Override
            public void start(Reader reader) {
                store.execute(() -> {
                    callbacks.onReaderConnected(reader, BluetoothProfile.STATE_CONNECTED);
                    callbacks.onSessionStateUpdate(SessionState.CONNECTED);
                    callbacks.onFragmentReceived(NfcReaderDevice.SELECT_SEOS);
                    Channel.Response answer = provider.getSession().transmit(NfcReaderDevice.SELECT_SEOS);
                    callbacks.sendFragment(answer.data());
                    boolean opened = StatusWord.NO_ERROR.equals(answer.statusWord());
                    callbacks.onTransferFinished(new byte[] {(byte) (opened ? 0 : 1)});
                    callbacks.onReaderDisconnected(reader, SessionState.CLOSED);
                });
            }

            @Override
            public void close() {
            }
        };
    }
}
