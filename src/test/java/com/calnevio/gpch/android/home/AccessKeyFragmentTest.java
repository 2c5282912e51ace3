package com.calnevio.gpch.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Waits;
import com.calnevio.gpch.android.checkin.KeyManager;
import com.calnevio.gpch.android.checkin.MainBeaconManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import stubs.host.BeaconRadio;
import stubs.host.LockStandIn;
import stubs.host.StandIns;

/**
 * The door screen opens a lock-SDK (type 0) key's door over BLE, unless a beacon by the door blocks
 * the guest or a fail-close key has no beacon in range.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessKeyFragmentTest {

    private LockStandIn lock;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.startAll();
    }

    /** A guest the portal has no key request from: its key polling leaves the stored key alone. */
    @Before
    public void phoneByTheDoor() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).edit()
                .putString(Constants.userId, "20417").putString(Constants.isTutorial, "no").commit();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LockStandIn.bindSdkService(app);
        lock = new LockStandIn("101", "C0:FF:EE:00:01:01").place(adapter);
        KeyManager.mInstance = null;
        MainBeaconManager.mInstance = null;
    }

    /** KeyManager keeps the first context it is given: let the next test start its own. */
    @After
    public void forgetKeyManager() {
        KeyManager.mInstance = null;
    }

    private static String keyOfRoom101(String doorKey) {
        return "agent1_D101_101_" + doorKey + "_" + (System.currentTimeMillis() / 1000 + 3600) + "_Front desk";
    }

    /** HomeActivity shows the door screen once the phone holds a key and has heard the beacons near. */
    private AccessKeyFragment doorScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Waits.until(() -> !KeyManager.getInstance(home).getKeyList().isEmpty());
        home.findViewById(R.id.access_key_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (AccessKeyFragment) ((ViewPagerAdapter) home.pager.getAdapter()).getItem(2);
    }

    private static void tap(AccessKeyFragment door, String expected) {
        door.mainView.findViewById(R.id.loader_start_img).performClick();
        Waits.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void tapWithKey(String key, String expected) {
        KeyManager.getInstance(RuntimeEnvironment.getApplication()).saveDoorKey(key);
        tap(doorScreen(), expected);
    }

    /** The lock reads its protocol info afresh on each connection, so a second opening is granted too. */
    @Test
    public void secondOpeningRightAfterTheFirstIsGranted() {
        KeyManager.getInstance(RuntimeEnvironment.getApplication()).saveDoorKey(keyOfRoom101(LockStandIn.doorKeyFor("101")));
        AccessKeyFragment door = doorScreen();
        tap(door, "Access granted");
        ShadowToast.reset();
        tap(door, "Access granted");
        assertEquals(Arrays.asList(LockStandIn.GRANTED, LockStandIn.GRANTED), lock.results);
    }

    @Test
    public void wrongSecretIsRefused() {
        tapWithKey(keyOfRoom101(LockStandIn.doorKey("101", new byte[16])),
                "Salto Wallreader: An authentication error has occurred between the mobile phone and the lock");
        assertEquals(Integer.valueOf(LockStandIn.AUTH_FAILED), lock.results.get(0));
    }

    /** A beacon by the door whose ids carry the guest's id (20417 = 0x4fc1) blocks the guest. */
    @Test
    public void beaconNamingTheGuestRefusesTheOpening() {
        new BeaconRadio().place("D101", "000100024fc100030004", "000500060007", null);
        tapWithKey(keyOfRoom101(LockStandIn.doorKeyFor("101")),
                RuntimeEnvironment.getApplication().getString(R.string.blocked) + "Front desk");
        assertTrue(lock.results.isEmpty());
    }

    /** A fail-close key opens only while the beacon of its door is in range. */
    @Test
    public void failCloseKeyOpensOnlyWithItsBeacon() throws Exception {
        KeyManager.getInstance(RuntimeEnvironment.getApplication()).saveDoorKey(new JSONObject()
                .put("agentId", "agent1").put("doorId", "D101").put("doorName", "101").put("doorKey", LockStandIn.doorKeyFor("101"))
                .put("failClose", 1).put("keyContact", "Front desk").put("expiryTime", System.currentTimeMillis() / 1000 + 3600)
                .put("keyType", 0).toString());
        AccessKeyFragment door = doorScreen();
        tap(door, RuntimeEnvironment.getApplication().getString(R.string.fail_close) + "Front desk");
        assertTrue(lock.results.isEmpty());

        new BeaconRadio().place("D101", "00010002000300040005", "000600070008", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(door, "Access granted");
        assertEquals(Integer.valueOf(LockStandIn.GRANTED), lock.results.get(0));
    }
}
