/*
 * Runs a BLE opening end to end under Robolectric: a BleReaderDevice is installed as the
 * transport, foreground scanning starts the scan service, and the listener's events are collected
 * as text. The first test sets up an endpoint and loads a key valid for one day before opening;
 * the second opens with no keys. Each test waits for exactly two events, an open and then a close
 * or failure.
 */
package app.access;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.ble.BleScanService;
import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.host.BleReaderDevice;
import stubs.host.CredentialServer;
import stubs.host.Invitations;

@RunWith(RobolectricTestRunner.class)
public class BleOpeningTest {
    /**
     * Shared by the listener and openAt; each entry is the event name plus its type or status, so
     * a whole session compares as one string.
     */
    private final List<String> heard = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private ReaderConnectionCallback callback;
    private ServiceController<BleScanService> service;

    @Before
    public void setUp() {
        MobileKeysApi.getInstance().initialize(app);
        callback = new ReaderConnectionCallback(app);
        // The listener is registered before any scan so no event of the session is missed;
        // tearDown unregisters it.
        callback.registerReceiver(new ReaderConnectionListener() {
            public void onReaderConnectionOpened(Reader reader, OpeningType type) { heard.add("opened " + type); }
            public void onReaderConnectionClosed(Reader reader, OpeningResult result) { heard.add("closed " + result.getOpeningStatus()); }
            public void onReaderConnectionFailed(Reader reader, OpeningType type, OpeningStatus status) { heard.add("failed " + status); }
        });
    }

    @After
    public void tearDown() {
        // service is set only by openAt, so each test must call openAt before this runs.
        service.destroy();
        callback.unregisterReceiver();
        // The transport is set through a static call, so it is cleared here and the next test
        // starts without a reader.
        Throttle.setTransport(null);
    }

    /** Scans as the door screen does, with the reader in range, until its session ends. */
    private String openAt(BleReaderDevice reader) {
        Throttle.setTransport(reader);
        // Starting foreground scanning only records a request for the scan service; Robolectric
        // does not run it, so the next line builds the service from that recorded intent and
        // drives create and startCommand by hand.
        MobileKeysApi.getInstance().getReaderConnectionController().startForegroundScanning(new Notification());
        service = Robolectric.buildService(BleScanService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Loops the main looper until the reader's advertise call returns true, giving the service
        // time to start its scan.
        Await.until(() -> reader.advertise(app));
        // Two events end a session: the open, then the close or failure.
        Await.until(() -> heard.size() == 2);
        return heard.toString();
    }

    private void transact(java.util.function.Consumer<MobileKeysCallback> transaction) {
        // A one-element array lets the anonymous callback set the flag, since an inner class can
        // capture only effectively final locals.
        boolean[] done = new boolean[1];
        transaction.accept(new MobileKeysCallback() {
            public void handleMobileKeysTransactionCompleted() { done[0] = true; }
            public void handleMobileKeysTransactionFailed(MobileKeysException e) { throw new AssertionError(e); }
        });
        Await.until(() -> done[0]);
    }

    @Test
    public void aReaderOpensForAPhoneWithAValidKey() {
        CredentialServer.start();
        Invitations.register("INV-BLE", "EP-BLE");
        MobileKeys keys = MobileKeysApi.getInstance().getMobileKeys();
        transact(callback -> keys.endpointSetup(callback, "INV-BLE"));
        // The key is valid for 86400000 ms, 24 hours from now, and is added under EP-BLE, the
        // endpoint id the invitation registered.
        CredentialServer.addKey("EP-BLE", System.currentTimeMillis() + 86400000L);
        // The update runs after addKey so the phone's endpoint holds the new key before openAt
        // scans.
        transact(keys::endpointUpdate);

        assertEquals("[opened PROXIMITY, closed SUCCESS]", openAt(new BleReaderDevice("00:11:22:33:44:55", -60, new byte[] {0x12, 0x34})));
    }

    @Test
    public void aReaderRefusesAPhoneWithoutKeys() {
        // Without endpoint setup or update the phone has no key, so the reader still opens with
        // PROXIMITY but the session ends as READER_FAILURE.
        assertEquals("[opened PROXIMITY, failed READER_FAILURE]", openAt(new BleReaderDevice("00:11:22:33:44:66", -60, new byte[] {0x56})));
    }
}
