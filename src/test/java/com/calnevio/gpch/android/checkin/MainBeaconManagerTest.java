/*
 * Exercises MainBeaconManager's Eddystone scanning while a BeaconRadio places and removes beacons.
 * Before each test the singleton is cleared and a new activity is built with Bluetooth enabled, so
 * each test gets a fresh instance. With all permissions granted, startService fills the in-range
 * list within a second. The list empties once the beacon is taken away and five seconds pass.
 * Without the permissions, startService only requests them with code 1 and does not scan.
 */
package com.calnevio.gpch.android.checkin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.kontakt.sdk.android.common.profile.IEddystoneDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import stubs.host.BeaconRadio;

@RunWith(RobolectricTestRunner.class)
public class MainBeaconManagerTest {

    private Activity activity;

    @Before
    public void setUp() {
        // getInstance keeps one cached instance; clearing it keeps a previous test's context and
        // device list out of this one.
        MainBeaconManager.mInstance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void startServiceKeepsTheBeaconsInRange() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        BeaconRadio radio = new BeaconRadio();
        // Keeps the returned handle so the same beacon can be removed later.
        BeaconRadio.Beacon door = radio.place("Dr01", "0001000200030004002a", "000600070008", null);

        MainBeaconManager.getInstance(activity).startService(activity);
        // Advances the main looper one second so scan results are delivered.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<IEddystoneDevice> inRange = MainBeaconManager.getInstance(activity).getmDeviceList();
        assertEquals(1, inRange.size());
        assertEquals("Dr01", inRange.get(0).getUniqueId());
        assertEquals("0001000200030004002a" + "000600070008",
                inRange.get(0).getNamespaceId() + inRange.get(0).getInstanceId());

        radio.take(door);
        // After the beacon is removed, five seconds of looper time pass before the in-range list
        // is checked for emptiness.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(MainBeaconManager.getInstance(activity).getmDeviceList().isEmpty());
    }

    @Test
    public void startServiceAsksForThePermissionsFirst() {
        MainBeaconManager.getInstance(activity).startService(activity);

        // No permissions were granted in this test, so startService asks for them with request
        // code 1 instead of scanning.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(MainBeaconManager.getInstance(activity).isScanning);
    }
}
