/*
 * Checks that the door screen opens a mobile key through BleScanService at a BleReaderDevice,
 * ending in a vibration or an error toast. Setup sets the animation duration scale to 0, signs in
 * a user, grants Bluetooth and location, and enables the adapter and GPS. It also clears the
 * KeyManager and MainBeaconManager singletons and saves a type 1 key for door 0812. tapAt makes
 * the reader Throttle's transport, opens the door screen and taps the loader. It then starts the
 * scan service itself from the intent the app sent and waits until the reader advertises and
 * scanning stops. tearDown undoes the service, transport, singleton and scale so later tests do
 * not inherit them.
 */
package com.calnevio.gpch.android.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Vibrator;

import com.assaabloy.mobilekeys.api.ble.BleScanService;
import com.calnevio.gpch.android.CheckIns;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Waits;
import com.calnevio.gpch.android.checkin.KeyManager;
import com.calnevio.gpch.android.checkin.MainBeaconManager;
import com.calnevio.gpch.android.startup.AccountSetupActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import app.access.Throttle;
import stubs.host.BleReaderDevice;
import stubs.host.PortalServer;
import stubs.host.StandIns;

/** The door screen opens a mobile key's (types 1 and 2) door at a BLE reader: a vibration, or an error. */
@RunWith(RobolectricTestRunner.class)
public class DoorScreenMobileKeyTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can destroy the scan service a test started; it stays null if tapAt never
     * ran.
     */
    private ServiceController<BleScanService> service;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.startAll();
    }

    @Before
    public void phoneWithAMobileKey() throws Exception {
        // The loader turns every 100 ms while the screen scans, and every frame moves the clock on: turns end at once.
        ValueAnimator.setDurationScale(0);
        app.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).edit()
                .putString(Constants.userId, "20417").putString(Constants.isTutorial, "no").commit();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        KeyManager.mInstance = null;
        MainBeaconManager.mInstance = null;
        // Type 1 with an expiry an hour ahead, so the key is still valid when the screen uses it.
        KeyManager.getInstance(app).saveDoorKey(new JSONObject().put("agentId", "agent1").put("doorId", "D0812")
                .put("doorName", "0812").put("keyContact", "Front desk").put("keyType", 1)
                .put("expiryTime", System.currentTimeMillis() / 1000 + 3600).toString());
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        // Detaches the reader set by tapAt so it does not stay in place for the next test.
        Throttle.setTransport(null);
        KeyManager.mInstance = null;
        // Restores normal animation speed after the 0 scale set in setup.
        ValueAnimator.setDurationScale(1);
    }

    private HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps the door screen with the reader in range (Robolectric starts no service: the test does) until the session ends. */
    private void tapAt(HomeActivity home, BleReaderDevice reader) {
        // Set before the tap so the session the tap starts talks to this reader.
        Throttle.setTransport(reader);
        home.findViewById(R.id.access_key_btn).performClick();
        AccessKeyFragment door = (AccessKeyFragment) ((ViewPagerAdapter) home.pager.getAdapter()).getItem(2);
        door.mainView.findViewById(R.id.loader_start_img).performClick();
        Intent scan = shadowOf(app).getNextStartedService();
        // The app can start other services before the scan service; this skips ahead to the
        // BleScanService intent.
        while (!scan.getComponent().getClassName().equals(BleScanService.class.getName())) {
            scan = shadowOf(app).getNextStartedService();
        }
        // startCommand is called with no flags and start id 1.
        service = Robolectric.buildService(BleScanService.class, scan).create().startCommand(0, 1);
        // Calls advertise repeatedly until it returns true.
        Waits.until(() -> reader.advertise(app));
        // isScanning turning false marks the end of the session, whether it succeeded or failed.
        Waits.until(() -> !door.isScanning);
    }

    /** The key the front desk approves after a remote check-in (type 2) opens at the room's reader. */
    @Test
    public void approvedKeyOpensAtTheReaderAndThePhoneVibrates() throws Exception {
        // Switches to a different user, whose booking is sent and approved below.
        app.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).edit()
                .putString(Constants.userId, "10232").putString("email", "wei.tan@mail.example").commit();
        // Account setup runs first, and the test waits for it to hand over to its next activity.
        Waits.nextActivity(Robolectric.buildActivity(AccountSetupActivity.class).setup().get());
        CheckIns.sendDocuments("2450003", "10232");
        // Approval of booking 2450003 by PortalServer is what produces the type 2 key for this
        // user.
        PortalServer.approve("2450003");
        HomeActivity home = home();
        // Waits until home holds the key for that booking before tapping.
        CheckIns.untilKeyReady(home, "2450003");

        tapAt(home, new BleReaderDevice("00:11:22:33:04:07", -60, new byte[] {0x04, 0x07}));
        // A granted opening vibrates the phone for 500 ms.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void readerRefusingAPhoneWithoutKeysShowsTheError() {
        tapAt(home(), new BleReaderDevice("00:11:22:33:08:13", -60, new byte[] {0x08, 0x13}));
        // The refusal surfaces as the errorConnectingToKeyText toast.
        assertEquals(app.getString(R.string.errorConnectingToKeyText), ShadowToast.getTextOfLatestToast());
    }
}
